/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), as far as
 * util/TrackerHelper calls it. Nothing is sent to a server: the last events stay in memory.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public final class FirebaseAnalytics {
    private static final int KEPT_EVENTS = 100;

    private static FirebaseAnalytics instance;

    private final Context context;
    private final Deque<Pair<String, Bundle>> events = new ArrayDeque<>();

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    /**
     * Recorded as a "screen_view" event. Without an override the screen class is the activity's
     * class name.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", screenClassOverride != null
                ? screenClassOverride : activity.getClass().getSimpleName());
        logEvent("screen_view", params);
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.addLast(new Pair<>(name, params == null ? null : new Bundle(params)));
        if (events.size() > KEPT_EVENTS) {
            events.removeFirst();
        }
    }

    /**
     * The last events, oldest first, each as its name and parameters.
     */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
