/*
 * Stand-in for OneSignal 3.x's OSNotificationPayload: what a push says.
 */
package com.onesignal;

public class OSNotificationPayload {
    public final String title;
    public final String body;

    OSNotificationPayload(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
