/*
 * Gson wrapper that turns the "List" array into ShareCertInboxItem objects; getList is null when
 * the key is absent.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareCertInboxResponse {
    @SerializedName("List")
    private List<ShareCertInboxItem> list;

    public List<ShareCertInboxItem> getList() {
        return list;
    }
}
