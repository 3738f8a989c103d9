/*
 * Lazily created singleton holding one listener for received notifications.
 * notifyNotificationReceived forwards to it and is a no-op while no listener is set; setting a new
 * one replaces the old.
 */
package id.go.pelreria.sentuh.model;

public class OneSignalCallback {
    private static OneSignalCallback instance;

    private Listener listener;

    public static OneSignalCallback getInstance() {
        if (instance == null) {
            instance = new OneSignalCallback();
        }
        return instance;
    }

    public interface Listener {
        void onNotificationReceived();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void notifyNotificationReceived() {
        if (listener != null) {
            listener.onNotificationReceived();
        }
    }
}
