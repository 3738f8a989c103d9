/*
 * Uploads a parcel plot to the content service and returns the server's response message. The call
 * runs synchronously with a client built from the stored token. A non-2xx status, a false status
 * in the reply, a connection failure or bad JSON each end in a RepositoryException with its own
 * text.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.ParcelPlot;
import id.go.pelreria.sentuh.model.ResponseMessage;

import java.io.IOException;

import retrofit2.Response;

public class SendParcelPlotRepository extends Repository {

    public SendParcelPlotRepository(Context context) {
        super(context);
    }

    public ResponseMessage sendParcelPlot(@NonNull ParcelPlot parcelPlot) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            Response<ResponseMessage> response = apiClient.sendParcelPlot(parcelPlot).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            ResponseMessage message = response.body();

            // A 2xx reply can still report status false. mayReportErrorFromResponse always throws
            // in that case, so a returned message always has status true.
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
     * A new client is built on every call from the token loadToken returns.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(
                ContentApiClient.class,
                "https://content.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
