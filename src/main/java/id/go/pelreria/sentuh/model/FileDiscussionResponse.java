/*
 * Gson reply wrapper: the "List" array becomes FileDiscussionItem objects, and getList is null
 * when that key is absent.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileDiscussionResponse {
    @SerializedName("List")
    private List<FileDiscussionItem> list;

    public List<FileDiscussionItem> getList() {
        return list;
    }
}
