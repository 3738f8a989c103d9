/*
 * Gson fills the four string fields from the JSON keys named in their annotations, and the class
 * only exposes them through getters.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entry of the own certificate list. The id opens the certificate detail.
 */
public class Certificate {
    @SerializedName("SertifikatId")
    private String certificateId;

    @SerializedName("Nomor")
    private String certificateNo;

    @SerializedName("JenisHak")
    private String ownershipRight;

    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    @SerializedName("ValidSejak")
    private String validFrom;

    public String getCertificateId() {
        return certificateId;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getOwnershipRight() {
        return ownershipRight;
    }

    public String getValidFrom() {
        return validFrom;
    }
}
