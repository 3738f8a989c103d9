/*
 * Gson-filled holder for one discussion status reply, keeping the values under the JSON keys
 * ResponseDate, ServerStatus and StatusDijawab as plain strings behind simple getters and setters.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

public class AskFileDiscussionStatus {
    public static final String NOT_ANSWERED = "T";

    @SerializedName("ResponseDate")
    private String responseDate;

    @SerializedName("ServerStatus")
    private String serverStatus;

    /**
     * Kept as the raw JSON string rather than a boolean; NOT_ANSWERED is the one value of it this
     * class names.
     */
    @SerializedName("StatusDijawab")
    private String answered;

    public String getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getAnswered() {
        return answered;
    }

    public void setAnswered(String answered) {
        this.answered = answered;
    }
}
