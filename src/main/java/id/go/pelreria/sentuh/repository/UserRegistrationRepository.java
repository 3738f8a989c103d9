/*
 * Registers a new account with the auth service and returns the parsed reply. A transport failure,
 * a non-2xx status and an unparseable body each become a RepositoryException with its own
 * localized message. An error flag set inside a successful reply is passed to the shared error
 * reporter.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.AuthApiClient;
import id.go.pelreria.sentuh.model.AuthResponseMessage;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class UserRegistrationRepository extends Repository {

    /**
     * Built once per repository and, unlike the content clients in this package, created without a
     * stored token.
     */
    private final AuthApiClient client = ApiClientCreator.createApiClient(AuthApiClient.class,
            "https://portal.landservice.example/webapi/auth/");

    public UserRegistrationRepository(Context context) {
        super(context);
    }

    public AuthResponseMessage registerUser(String username, String email, String password) throws RepositoryException {
        try {

            final Call<AuthResponseMessage> responseMessageCall = client.signup(username, email, password, "android");
            final Response<AuthResponseMessage> messageResponse = responseMessageCall.execute();

            // The HTTP status is checked before the body is touched, so a 4xx or 5xx reply never
            // reaches the isError check.
            if (!messageResponse.isSuccessful()) {
                String message = getErrorMessageFromCode(messageResponse.code());
                throw new RepositoryException(message);
            }
            AuthResponseMessage responseMessage = messageResponse.body();
            if (responseMessage.isError()) {
                String errMessage = getContext().getString(R.string.msg_register_user_error);
                // If the reporter returns without throwing, the error-flagged message is still
                // returned, so callers must check isError themselves.
                mayReportErrorFromResponse(responseMessage, errMessage);
            }
            return responseMessage;
        } catch (IOException e) {
            String message = getContext().getString(R.string.msg_connection_error);
            throw new RepositoryException(message, e);
        } catch (JsonParseException e) {
            String message = getContext().getString(R.string.msg_unexpected_response);
            throw new RepositoryException(message, e);
        }
    }
}
