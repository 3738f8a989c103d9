package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entry of the own file list; keys as in FileDetail. A null officeTypeId opens the detail without
 * an office type.
 */
public class File {
    @SerializedName("BerkasidId")
    private String fileId;

    @SerializedName("TipeKantorId")
    private String officeTypeId;

    @SerializedName("Nomor")
    private String number;

    @SerializedName("Tahun")
    private String year;

    @SerializedName("NamaProsedur")
    private String procedureName;

    @SerializedName("TanggalDibuat")
    private String createDate;

    public String getFileId() {
        return fileId;
    }

    public String getOfficeTypeId() {
        return officeTypeId;
    }

    public String getNumber() {
        return number;
    }

    public String getYear() {
        return year;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
