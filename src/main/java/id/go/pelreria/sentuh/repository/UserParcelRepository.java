/*
 * Fetches a parcel's data as raw text from the content service, signed with the stored token.
 * getUserParcelData builds a fresh client and runs the request synchronously. It turns HTTP and
 * network failures into RepositoryException with a localized message.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class UserParcelRepository extends Repository {

    public UserParcelRepository(Context context) {
        super(context);
    }

    /**
     * Blocks on the network, so it must run off the main thread. The body is read whole into a
     * String, and a failure while reading it is also reported as a connection error.
     */
    public String getUserParcelData(String parcelId) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();
        try {
            final Call<ResponseBody> responseBodyCall = apiClient.getGeoJsonByRegistrationStatus(parcelId);
            final Response<ResponseBody> response = responseBodyCall.execute();
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        }
    }

    /**
     * A new client is built on each call, so the token is read at that moment and never kept
     * between calls.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(ContentApiClient.class,
                "https://apis.landservice.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
