package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Count is the number of all shares of the certificate, whatever the page asked for.
 */
public class ShareCertOutboxResponse {
    @SerializedName("Count")
    private int count;

    @SerializedName("List")
    private List<ShareCertOutboxItem> list;

    public int getCount() {
        return count;
    }

    public List<ShareCertOutboxItem> getList() {
        return list;
    }
}
