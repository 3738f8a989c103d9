/*
 * Gson target for one shared-certificate entry: who received the share, its validity window,
 * duration and end, and the certificate's right type, number and name. All values pass through
 * unchanged via plain getters and setters. Unlike most models in the package it is not
 * Serializable, so it cannot travel by Java serialization.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

public class ShareCertInboxItem {

    /**
     * Identifies the share itself; documentId below identifies the shared document, so the two
     * differ.
     */
    @SerializedName("BagiPakaiDokumenId")
    private String shareId;

    @SerializedName("UserNamePenerima")
    private String recipientUserName;

    @SerializedName("EmailPenerima")
    private String recipientEmail;

    /**
     * Both validity bounds stay as raw strings; nothing here parses them or checks that validFrom
     * comes first.
     */
    @SerializedName("ValidSampai")
    private String validTo;

    @SerializedName("ValidSejak")
    private String validFrom;

    @SerializedName("DokumenId")
    private String documentId;

    /**
     * A primitive int, so an absent Durasi reads as 0; this class states no unit for it and does
     * not check it against the validity dates.
     */
    @SerializedName("Durasi")
    private int durasi;

    @SerializedName("JenisHak")
    private String rightType;

    /**
     * Nomor, JenisHak and Nama describe the shared certificate, not the recipient.
     */
    @SerializedName("Nomor")
    private String number;

    @SerializedName("Nama")
    private String name;

    /**
     * Stored separately from validTo; this class does not derive either from the other.
     */
    @SerializedName("Berakhir")
    private String endAt;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public int getDurasi() {
        return durasi;
    }

    public void setDurasi(int durasi) {
        this.durasi = durasi;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public String getRightType() {
        return rightType;
    }

    public void setRightType(String rightType) {
        this.rightType = rightType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRecipientUserName() {
        return recipientUserName;
    }

    public void setRecipientUserName(String recipientUserName) {
        this.recipientUserName = recipientUserName;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }
}
