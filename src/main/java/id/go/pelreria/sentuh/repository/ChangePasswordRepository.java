/*
 * Changes the signed-in user's password through the auth service in one blocking call and hands
 * back the server's reply. HTTP failures, I/O errors and malformed JSON become
 * RepositoryExceptions. A reply that arrives but carries the error flag goes to
 * mayReportErrorFromResponse with a password-specific fallback message.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.AuthApiClient;
import id.go.pelreria.sentuh.model.AuthResponseMessage;

import java.io.IOException;

import retrofit2.Response;

public class ChangePasswordRepository extends Repository {

    public ChangePasswordRepository(Context context) {
        super(context);
    }

    /**
     * The user is the one the stored token belongs to.
     */
    public AuthResponseMessage changePassword(String currentPassword, String newPassword) throws RepositoryException {
        // This uses the auth client rather than the content client. Only the stored token, not any
        // argument, identifies whose password changes.
        AuthApiClient client = ApiClientCreator.createApiClient(
                AuthApiClient.class,
                "https://portal.example/webapi/auth/",
                loadToken());
        try {
            Response<AuthResponseMessage> response = client
                    .changePassword(currentPassword, newPassword)
                    .execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            AuthResponseMessage message = response.body();

            // If mayReportErrorFromResponse returns normally, the flagged message is still
            // returned, so the caller may receive a reply with isError true.
            if (message.isError()) {
                mayReportErrorFromResponse(message, getContext().getString(R.string.msg_change_password_error));
            }

            return message;
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }
}
