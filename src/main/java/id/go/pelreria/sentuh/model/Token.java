/*
 * Mutable token holder that Gson fills from a sign-in or refresh reply and that callers can also
 * set field by field. Being Serializable, a whole token can be stored or passed on as one value.
 * The refresh token is kept beside the access token and the expiry.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sent as "tokenType accessToken" in the Authorization header, so tokenType is e.g. "Bearer".
 */
public class Token implements Serializable {
    @SerializedName("tokenType")
    private String tokenType;

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    /**
     * A long, so a missing key reads as 0. The unit is whatever the server sends, and nothing here
     * converts it.
     */
    @SerializedName("expiresIn")
    private long expiresIn;

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
