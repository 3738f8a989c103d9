/*
 * Verification reply read by Gson: an error flag that is false when absent, and a message exposed
 * through Message for the caller.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

public class UserVerificationResponse implements Message {
    @SerializedName("error")
    private boolean error;

    @SerializedName("message")
    private String message;

    public boolean isError() {
        return error;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
