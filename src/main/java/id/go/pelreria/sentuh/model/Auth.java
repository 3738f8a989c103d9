/*
 * Serializable pair filled by Gson: a Token object from the key Token and an identity number
 * string from NomorIndukKependudukan. Java serialization of a non-null token only succeeds if
 * Token is itself serializable.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Auth implements Serializable {
    @SerializedName("Token")
    private Token token;

    @SerializedName("NomorIndukKependudukan")
    private String identityNumber;

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }
}
