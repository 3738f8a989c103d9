package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

/**
 * One question or answer about a file. fromStaff is true for the land office's answers.
 */
public class FileDiscussionItem {
    @SerializedName("Komentar")
    private String comment;

    @SerializedName("Tanggal")
    private String date;

    @SerializedName("NamaPengirim")
    private String senderName;

    @SerializedName("DariPetugas")
    private boolean fromStaff;

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isFromStaff() {
        return fromStaff;
    }
}
