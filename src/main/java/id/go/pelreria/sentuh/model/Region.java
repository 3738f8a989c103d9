/*
 * Region record that Gson fills and that, unlike Office, can also be built or changed through
 * setters. As a SuggestionItem, its id is the region id, its title is the name and its summary is
 * the code.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Region of a land office; keys as in CertificateDetail.Region. getId is the region id.
 */
public class Region implements Serializable, SuggestionItem {
    @SerializedName("WilayahId")
    private String regionId;

    @SerializedName("Kode")
    private String code;

    @SerializedName("Nama")
    private String name;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return regionId;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * The summary is the code, so a region read without "Kode" shows a null summary.
     */
    @Override
    public String getSummary() {
        return code;
    }
}
