package id.go.pelreria.sentuh;

import android.app.Application;

import com.onesignal.OneSignal;

import id.go.pelreria.sentuh.model.OneSignalCallback;

/**
 * Does what must happen once at start: the push service's init, whose received handler refreshes
 * whoever listens on OneSignalCallback (the main menu's badge).
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(notification -> OneSignalCallback.getInstance().notifyNotificationReceived())
                .init();
    }
}
