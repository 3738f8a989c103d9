/*
 * Retrieves the list of service information entries from the content service, synchronously and
 * with the stored token. Non-2xx statuses, I/O failures and JSON parse errors become
 * RepositoryException with distinct messages.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.ServiceInfo;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class ServiceInfoRepository extends Repository {

    public ServiceInfoRepository(Context context) {
        super(context);
    }

    public List<ServiceInfo> getServiceInfoList() throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        List<ServiceInfo> serviceInfoList = Collections.emptyList();

        try {
            Response<List<ServiceInfo>> response = apiClient.getServiceInfo().execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            // Each failure throws before the return is reached, so the value returned is always
            // the body of a 2xx reply.
            serviceInfoList = response.body();

        } catch (IOException e) {
            // Connection and parse problems get different texts and keep their cause.
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }

        return serviceInfoList;
    }

    /**
     * A new client is built on every call from loadToken.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(
                ContentApiClient.class,
                "https://content.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
