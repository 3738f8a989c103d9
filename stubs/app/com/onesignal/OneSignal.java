/*
 * Stand-in for the OneSignal 3.x SDK (com.onesignal.OneSignal), as far as the app calls it. The
 * push service is another program that cannot register a device here: this side keeps the
 * device's player id and subscription, and a run plays a push with receiveNotification.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public final class OneSignal {
    private static final String PREFS = "onesignal_device";

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static SharedPreferences prefs;
    private static Context appContext;
    private static NotificationReceivedHandler receivedHandler;
    private static boolean unsubscribeWhenDisabled;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler receivedHandler;
        private boolean unsubscribeWhenDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        /**
         * A push is opened from the system's notification tray, which no run plays here.
         */
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            return this;
        }

        /**
         * How a push is shown while the app is in front is the push service's part; nothing is
         * shown here.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }

    /**
     * The device gets its player id at the first start and keeps it, with the user's subscription
     * setting, across starts.
     */
    private static synchronized void init(Builder builder) {
        appContext = builder.context.getApplicationContext();
        receivedHandler = builder.receivedHandler;
        unsubscribeWhenDisabled = builder.unsubscribeWhenDisabled;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString("player_id", null) == null) {
            prefs.edit().putString("player_id", UUID.randomUUID().toString()).apply();
        }
    }

    public static synchronized void setSubscription(boolean enable) {
        if (prefs != null) {
            prefs.edit().putBoolean("subscription", enable).apply();
        }
    }

    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        String userId = prefs == null ? null : prefs.getString("player_id", null);
        return new OSPermissionSubscriptionState(new OSSubscriptionState(userId, isSubscribed()));
    }

    /**
     * How a run plays the push service: hands a push that reached the device to the received
     * handler. Returns false, handing nothing, when the device would not get it (init has not run,
     * the user unsubscribed, or notifications are off and init asked to unsubscribe then).
     */
    public static boolean receiveNotification(String title, String body) {
        NotificationReceivedHandler handler;
        synchronized (OneSignal.class) {
            if (!isSubscribed()) {
                return false;
            }
            handler = receivedHandler;
        }
        if (handler != null) {
            handler.notificationReceived(new OSNotification(new OSNotificationPayload(title, body)));
        }
        return true;
    }

    private static boolean isSubscribed() {
        return prefs != null && prefs.getBoolean("subscription", true)
                && !(unsubscribeWhenDisabled
                && !NotificationManagerCompat.from(appContext).areNotificationsEnabled());
    }
}
