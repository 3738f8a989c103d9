/*
 * Gson reads only the service name from the reply into this object; other keys are ignored.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

public class ServiceInfo {
    @SerializedName("NamaLayanan")
    private String serviceName;

    public String getServiceName() {
        return serviceName;
    }
}
