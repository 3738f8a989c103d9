/*
 * Sends screen views and named events to Firebase Analytics, fetching the shared instance on each
 * call. Each event carries its result as a single "actionResult" string parameter.
 */
package id.go.pelreria.sentuh.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackerHelper {
    public static void trackingScreen(Activity context, String screenName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The null third argument leaves the screen class to the library's default, which is the
        // activity's class.
        firebaseAnalytics.setCurrentScreen(context, screenName, null);
    }

    public static void trackingEvent(Activity context, String event, String actionResult) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("actionResult", actionResult);
        firebaseAnalytics.logEvent(event, bundle);
    }
}
