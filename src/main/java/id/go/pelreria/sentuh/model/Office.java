/*
 * Land office record that Gson fills from a reply and that also serves as a SuggestionItem, so a
 * suggestion list can show it without conversion. getId, getTitle and getSummary return the office
 * id, the name and the address.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Land office; keys as in FileDetail.OfficeContact.
 */
public class Office implements Serializable, SuggestionItem {
    @SerializedName("KantorId")
    private String officeId;

    @SerializedName("TipeKantorId")
    private String officeTypeId;

    @SerializedName("Nama")
    private String name;

    @SerializedName("Alamat")
    private String address;

    public String getOfficeId() {
        return officeId;
    }

    public String getOfficeTypeId() {
        return officeTypeId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String getId() {
        return officeId;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * The summary is the address, so an office read without that key gives a null summary.
     */
    @Override
    public String getSummary() {
        return address;
    }
}
