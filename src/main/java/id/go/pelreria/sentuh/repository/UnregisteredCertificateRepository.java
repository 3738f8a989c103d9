/*
 * Reports a certificate that is not registered to the content service and returns the server's
 * response message. It makes one synchronous call with a client built from the stored token. A
 * non-2xx status, a false status, a connection failure or bad JSON each become a
 * RepositoryException.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.ResponseMessage;
import id.go.pelreria.sentuh.model.UnregisteredCertificate;

import java.io.IOException;

import retrofit2.Response;

public class UnregisteredCertificateRepository extends Repository {

    public UnregisteredCertificateRepository(Context context) {
        super(context);
    }

    public ResponseMessage report(@NonNull UnregisteredCertificate certificate) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            Response<ResponseMessage> response = apiClient.reportUnregisteredCertificate(certificate).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            ResponseMessage message = response.body();

            // A false status always throws through mayReportErrorFromResponse. Its fallback text
            // is the same send-parcel-data error that SendParcelPlotRepository uses, so both flows
            // show that message when the server gives none.
            if (!message.getStatus()) {
                mayReportErrorFromResponse(message, getContext().getString(R.string.msg_send_parcel_data_error));
            }

            return message;
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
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
