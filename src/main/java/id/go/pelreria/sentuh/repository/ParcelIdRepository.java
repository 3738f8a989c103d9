/*
 * Looks up the parcel for a certificate's registration data through the content service and turns
 * every failure into a RepositoryException with a user-facing message. getParcelId builds a fresh
 * client, runs the call synchronously on the calling thread, and returns the decoded body.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.CertificateDetail;

import java.io.IOException;

import retrofit2.Response;

public class ParcelIdRepository extends Repository {

    public ParcelIdRepository(Context context) {
        super(context);
    }

    /**
     * Get parcel ID from registration info in the certificate
     */
    public CertificateDetail.Parcel getParcelId(String ownershipId, String certNo, String regionId) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            Response<CertificateDetail.Parcel> response = apiClient.getParcelId(
                    ownershipId,
                    certNo,
                    regionId
            ).execute();

            // A non-2xx status is turned into text by getErrorMessageFromCode, so 401 and 403 get
            // their own messages and any other code gets the generic one.
            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            return response.body();
        } catch (IOException e) {
            // Transport failures and malformed JSON get different messages, and the original
            // exception is kept as the cause.
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }

    /**
     * A new client is built on every call from the token loadToken returns, rather than one client
     * being kept in a field.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(
                ContentApiClient.class,
                "https://content.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
