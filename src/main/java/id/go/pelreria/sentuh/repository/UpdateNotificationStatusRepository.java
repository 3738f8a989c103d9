/*
 * Sends a status update for one notification, identified by its numeric ID, to the content service
 * and returns the reply. A non-2xx status, a false status in the body, a transport failure or
 * unparseable JSON each raise a RepositoryException with its own message.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.ResponseMessage;

import java.io.IOException;

import retrofit2.Response;

public class UpdateNotificationStatusRepository extends Repository {

    public UpdateNotificationStatusRepository(Context context) {
        super(context);
    }

    public ResponseMessage updateNotificationStatus(int notificationId) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            Response<ResponseMessage> response = apiClient.updateNotificationStatus(notificationId).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            ResponseMessage message = response.body();

            // A false status throws with the server's message or the update-notification default,
            // so a returned message always has status true.
            if (!message.getStatus()) {
                mayReportErrorFromResponse(message, getContext().getString(R.string.msg_update_notification_status_error));
            }

            return message;
        } catch (IOException e) {
            // The cause is kept for both transport and parse failures.
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }

    /**
     * A new client is built on every call with the current token from loadToken.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(
                ContentApiClient.class,
                "https://content.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
