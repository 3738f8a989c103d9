/*
 * Write-only property bag for a plotted parcel. Callers fill it through setters, and Gson writes
 * each field under its @SerializedName key, since nothing here reads the values back.
 * UnregisteredCertificate inherits the same fields and keys unchanged, so renaming a key here
 * changes both payloads. Any field left unset stays null, and Gson by default leaves null fields
 * out of its output.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * GeoJSON properties of a plotted parcel. The ownership right id is the full one, e.g. "BT1".
 */
public class ParcelProperties implements Serializable {
    @SerializedName("NamaAplikasi")
    private String applicationName;

    @SerializedName("KantorId")
    private String officeId;

    @SerializedName("WilayahId")
    private String regionId;

    @SerializedName("JenisHakId")
    private String ownershipRightId;

    @SerializedName("NomorHak")
    private String certificateNo;

    @SerializedName("FolderFoto")
    private String photoFolder;

    @SerializedName("UserName")
    private String username;

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setOwnershipRightId(String ownershipRightId) {
        this.ownershipRightId = ownershipRightId;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setPhotoFolder(String photoFolder) {
        this.photoFolder = photoFolder;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
