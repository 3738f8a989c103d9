/*
 * Lazily created singleton that holds one listener for notification status changes.
 * notifyNotificationContentUpdated calls that listener, or does nothing if none is set.
 */
package id.go.pelreria.sentuh.model;

public class NotificationContentCallback {

    private static NotificationContentCallback instance;

    private Listener listener;

    public static NotificationContentCallback getInstance() {
        if (instance == null) {
            instance = new NotificationContentCallback();
        }
        return instance;
    }

    public interface Listener {
        void onNotificationStatusUpdated();
    }

    /**
     * Replaces any earlier listener; passing null stops later notifications from reaching anyone.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void notifyNotificationContentUpdated() {
        if (listener != null) {
            listener.onNotificationStatusUpdated();
        }
    }
}
