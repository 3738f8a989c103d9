/*
 * One outgoing share as Gson reads it: the share id, the recipient's username and the end time.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

/**
 * A share sent by the owner; keys as in ShareCertInboxItem.
 */
public class ShareCertOutboxItem {
    @SerializedName("BagiPakaiDokumenId")
    private String shareId;

    @SerializedName("UserNamePenerima")
    private String recipientUsername;

    /**
     * The end time stays the raw string from the reply; nothing here parses or compares it.
     */
    @SerializedName("Berakhir")
    private String endAt;

    public String getShareId() {
        return shareId;
    }

    public String getRecipientUsername() {
        return recipientUsername;
    }

    public String getEndAt() {
        return endAt;
    }
}
