/*
 * Wraps the certificate reviews sent under the JSON key List; the list stays null if the key is
 * absent.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CertReviewItemResponse {
    @SerializedName("List")
    private List<CertReviewItem> list;

    public List<CertReviewItem> getList() {
        return list;
    }
}
