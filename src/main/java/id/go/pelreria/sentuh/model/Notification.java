/*
 * Serializable Gson target for a notification batch: a list of NotificationContent entries from
 * PushContent and a separate ContentCount number.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Notification implements Serializable {
    @SerializedName("PushContent")
    private List<NotificationContent> notificationContentList;

    /**
     * Read on its own from the JSON; nothing here ties it to the list's size, and an absent key
     * reads as 0.
     */
    @SerializedName("ContentCount")
    private int contentCount;

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public List<NotificationContent> getNotificationContentList() {
        return notificationContentList;
    }

    public void setNotificationContentList(List<NotificationContent> notificationContentList) {
        this.notificationContentList = notificationContentList;
    }
}
