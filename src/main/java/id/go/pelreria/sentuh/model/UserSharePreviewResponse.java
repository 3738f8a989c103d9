/*
 * Reply for the share preview: a status flag, a message exposed through Message, and the preview
 * itself under "Data", which stays null when that key is absent.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

public class UserSharePreviewResponse implements Message {
    @SerializedName("Status")
    private boolean status;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private UserSharePreview data;

    public boolean isStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public UserSharePreview getData() {
        return data;
    }
}
