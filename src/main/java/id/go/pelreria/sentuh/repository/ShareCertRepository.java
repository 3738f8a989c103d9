/*
 * Handles certificate sharing against the content service. It lists the certificates the user has
 * shared out and those shared with the user, previews a target user, shares a certificate and
 * deletes a share. shareCert takes a UserSharePreview, such as the one getShareUsernamePreview
 * returns, and sends that user's username and email. Each method builds a fresh client with the
 * stored token and makes one synchronous call. Methods whose reply carries a status turn a false
 * status into an exception through mayReportErrorFromResponse.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.ResponseMessage;
import id.go.pelreria.sentuh.model.ShareCertInboxResponse;
import id.go.pelreria.sentuh.model.ShareCertOutboxResponse;
import id.go.pelreria.sentuh.model.UserSharePreview;
import id.go.pelreria.sentuh.model.UserSharePreviewResponse;

import java.io.IOException;

import retrofit2.Response;

public class ShareCertRepository extends Repository {

    public ShareCertRepository(Context context) {
        super(context);
    }

    /**
     * Get user's shared certificate list (Sent inbox)
     * @param certificateId certificate id
     * @param nik identity number of the certificate owner
     * @param offset pagination offset
     * @param item item per page / limit
     */
    public ShareCertOutboxResponse getSharedCertOutboxList(String certificateId, String nik, int offset, int item) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            // offset and item are passed to the request unchanged; no range check is made here.
            Response<ShareCertOutboxResponse> response = apiClient.getSharedCertOutboxList(certificateId, nik, offset, item).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            return response.body();
        } catch (IOException | JsonParseException e) {
            // Here both transport and parse failures produce the connection-error message, unlike
            // getShareUsernamePreview, which reports bad JSON as an unexpected response.
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        }
    }

    /**
     * Preview of sharing certificate feature (find user to be shared to)
     * @param username qualified username of target user
     */
    public UserSharePreview getShareUsernamePreview(String username) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            Response<UserSharePreviewResponse> response = apiClient.getShareUserPreview(username).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            UserSharePreviewResponse userSharePreviewResponse = response.body();

            // A 2xx reply with status false throws with the server's message or the generic
            // no-message text. Otherwise only the wrapped data is returned, not the wrapper.
            if (!userSharePreviewResponse.isStatus()) {
                mayReportErrorFromResponse(userSharePreviewResponse, getContext().getString(R.string.msg_status_false_no_message));
            }

            return userSharePreviewResponse.getData();
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }

    /**
     * Share certificate with the previewed user
     * @param userSharePreview user preview
     * @param certificateId certificate id
     * @param nik identity number of the certificate owner
     * @param duration share duration in days
     */
    public boolean shareCert(UserSharePreview userSharePreview, String certificateId, String nik, int duration) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            // The target user is identified by both the username and the email from the preview,
            // sent along with the certificate ID, the owner's identity number and the duration in
            // days.
            Response<ResponseMessage> response = apiClient.shareCert(
                    certificateId,
                    nik,
                    duration,
                    userSharePreview.getUsername(),
                    userSharePreview.getEmail()
            ).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            ResponseMessage responseMessage = response.body();

            if (!responseMessage.getStatus()) {
                mayReportErrorFromResponse(responseMessage, getContext().getString(R.string.msg_status_false_no_message));
            }

            // mayReportErrorFromResponse always throws on a false status, so a normal return from
            // this method is always true; failures arrive as exceptions.
            return responseMessage.getStatus();
        } catch (IOException | JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        }
    }

    /**
     * Delete shared certificate (from Sent inbox)
     */
    public boolean deleteShareCert(String shareCertId) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            // The share is removed by its own share ID, not by the certificate ID.
            Response<ResponseMessage> response = apiClient.deleteSharedCert(shareCertId).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            ResponseMessage responseMessage = response.body();

            if (!responseMessage.getStatus()) {
                mayReportErrorFromResponse(responseMessage, getContext().getString(R.string.msg_status_false_no_message));
            }

            // As in shareCert, a normal return is always true.
            return responseMessage.getStatus();
        } catch (IOException | JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        }
    }

    /**
     * Get user's shared certificate list (Received inbox)
     * @param username user the certificates were shared with
     * @param offset pagination offset
     * @param item limit / item per page
     */
    public ShareCertInboxResponse getSharedCertInboxList(String username, int offset, int item) throws RepositoryException {
        ContentApiClient apiClient = createApiClient();

        try {
            // The same pass-through paging as the outbox list, keyed by username instead of by
            // certificate and identity number.
            Response<ShareCertInboxResponse> response = apiClient.getSharedCertInboxList(username, offset, item).execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            return response.body();
        } catch (IOException | JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        }
    }

    /**
     * Every public method calls this, so each request uses whatever token loadToken returns at
     * that moment.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(
                ContentApiClient.class,
                "https://content.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
