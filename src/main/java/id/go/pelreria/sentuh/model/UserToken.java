package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

/**
 * Refresh-token reply. The new token sits under data and is saved whole.
 */
public class UserToken {
    @SerializedName("data")
    private Token token;

    public Token getToken() {
        return token;
    }
}
