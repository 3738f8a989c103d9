/*
 * Serializable Gson target for a collateralized certificate: a number, a certificate id and a
 * validity start string. Number and id pass through unchanged, while the getter for the start date
 * returns a formatted label instead of the stored value.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import id.go.pelreria.sentuh.util.BpnDate;

import java.io.Serializable;

public class CollateralizedCertificate implements Serializable {
    @SerializedName("Nomor")
    private String collateralNumber;

    @SerializedName("ValidSejak")
    private String validFrom;

    @SerializedName("SertifikatId")
    private String certificateId;

    public String getCollateralNumber() {
        return collateralNumber;
    }

    public void setCollateralNumber(String collateralNumber) {
        this.collateralNumber = collateralNumber;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    /**
     * Does not round-trip with the setter: the raw string goes through a fresh BpnDate's
     * convertDateStringFormat and is prefixed with a fixed label, so code needing the raw value
     * cannot get it from this class.
     */
    public String getValidFrom() {
        return "Diagunkan sejak " + new BpnDate().convertDateStringFormat(validFrom);
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }
}
