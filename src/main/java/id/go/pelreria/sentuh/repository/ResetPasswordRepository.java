/*
 * Asks the auth service to send a password reset for an email address and returns the server's
 * reply. Unlike the content repositories, it builds its single client once in the constructor and
 * without a stored token. A failure can come from the HTTP status, the transport, the JSON, or an
 * error flag in an otherwise successful reply.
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

public class ResetPasswordRepository extends Repository {

    private AuthApiClient client;

    public ResetPasswordRepository(Context context) {
        super(context);

        client = ApiClientCreator.createApiClient(
                AuthApiClient.class,
                "https://portal.example/webapi/auth/");
    }

    public AuthResponseMessage resetPassword(String email) throws RepositoryException {
        try {
            Response<AuthResponseMessage> response = client
                    .forgotPassword(email)
                    .execute();

            if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(response.code()));
            }

            AuthResponseMessage message = response.body();

            // A 2xx reply can still flag an error. mayReportErrorFromResponse then always throws,
            // using the server's message or the reset-password default.
            if (message.isError()) {
                mayReportErrorFromResponse(message, getContext().getString(R.string.msg_reset_password_error));
            }

            return message;
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }
}
