/*
 * Holds one review as Gson reads it: its text, a float rating and a date string kept unparsed. A
 * missing rating reads as 0.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

public class FileReviewItem {
    @SerializedName("Ulasan")
    private String review;

    @SerializedName("Rating")
    private float rating;

    @SerializedName("Tanggal")
    private String date;

    public String getReview() {
        return review;
    }

    public float getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }
}
