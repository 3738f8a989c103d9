/*
 * Gson record of the account previewed before a certificate is shared: name, username, email, nik
 * and join date, all kept as strings. Being Serializable, the preview can be handed on whole.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The account a certificate is about to be shared with.
 */
public class UserSharePreview implements Serializable {
    @SerializedName("Nama")
    private String name;

    @SerializedName("UserName")
    private String username;

    @SerializedName("Email")
    private String email;

    @SerializedName("NomorIndukKependudukan")
    private String nik;

    /**
     * The join date stays the raw string; nothing here parses it.
     */
    @SerializedName("TanggalBergabung")
    private String joinDate;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getNik() {
        return nik;
    }

    public String getJoinDate() {
        return joinDate;
    }
}
