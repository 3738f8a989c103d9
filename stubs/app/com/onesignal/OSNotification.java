/*
 * Stand-in for OneSignal 3.x's OSNotification: a push that reached the device.
 */
package com.onesignal;

public class OSNotification {
    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
