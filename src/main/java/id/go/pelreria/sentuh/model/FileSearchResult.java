/*
 * Gson reads one search hit into this object, keeping only its file id string.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

public class FileSearchResult {
    @SerializedName("BerkasidId")
    private String fileId;

    public String getFileId() {
        return fileId;
    }
}
