package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

/**
 * Status reply of the old services. Folder is set only by the image upload.
 */
public class ResponseMessage implements Message {
    @SerializedName("Status")
    private boolean status;

    @SerializedName("Message")
    private String message;

    @SerializedName("Folder")
    private String folder;

    public boolean getStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getFolder() {
        return folder;
    }
}
