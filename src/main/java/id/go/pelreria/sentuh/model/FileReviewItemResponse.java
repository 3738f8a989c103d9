/*
 * Gson wrapper whose "List" array becomes FileReviewItem objects; getList is null if the key is
 * missing.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileReviewItemResponse {
    @SerializedName("List")
    private List<FileReviewItem> list;

    public List<FileReviewItem> getList() {
        return list;
    }
}
