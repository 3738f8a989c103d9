/*
 * Read-only record of one notification that Gson fills from a reply; every field is exposed only
 * through a getter. Being Serializable, a whole instance can be handed on as one value.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notification. readStatus must not be null; fileId is set only when it is about a file.
 */
public class NotificationContent implements Serializable {
    /**
     * This is a primitive int, so a reply without this key yields 0 rather than null.
     */
    @SerializedName("NotificationId")
    private int notificationId;

    @SerializedName("Title")
    private String title;

    @SerializedName("Summary")
    private String summary;

    @SerializedName("Content")
    private String content;

    @SerializedName("ReadStatus")
    private String readStatus;

    /**
     * Kept as the raw string from the reply; nothing here parses or checks it.
     */
    @SerializedName("CreatedAt")
    private String createdAt;

    @SerializedName("FileId")
    private String fileId;

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFileId() {
        return fileId;
    }
}
