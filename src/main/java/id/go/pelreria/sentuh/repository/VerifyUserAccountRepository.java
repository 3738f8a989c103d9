/*
 * Verifies an account by sending the username and code to the content service with the stored
 * token, executing synchronously. A successful HTTP reply is returned even when its status flag is
 * false, after the reporter has seen it. Other failures are thrown as RepositoryException.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.ResponseMessage;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Repository that sends an account verification request for a username and verification code.
 */
public class VerifyUserAccountRepository extends Repository {

    public VerifyUserAccountRepository(Context context) {
        super(context);
    }

    /**
     * Must run off the main thread because execute blocks. IOException maps to the connection
     * message, and a Gson JsonParseException raised while decoding maps to the unexpected-response
     * message.
     */
    public ResponseMessage verifyUserAccount(String username, String verificationCode) throws RepositoryException {

        ContentApiClient apiClient = createApiClient();

        try {
            final Call<ResponseMessage> call = apiClient.verifyUserAccount(username, verificationCode);
            final Response<ResponseMessage> response = call.execute();
            if (response.isSuccessful()) {
                ResponseMessage responseMessage = response.body();
                // A false status marks an application-level failure even though HTTP succeeded.
                // The localized verify-error text is offered as the fallback message.
                if (!responseMessage.getStatus()) {
                    String errorMessage = getContext().getString(R.string.msg_verify_account_error);
                    mayReportErrorFromResponse(responseMessage, errorMessage);
                }
                return responseMessage;
            } else {
                String message = getErrorMessageFromCode(response.code());
                throw new RepositoryException(message);
            }
        } catch (IOException e) {
            String message = getContext().getString(R.string.msg_connection_error);
            throw new RepositoryException(message, e);
        } catch (JsonParseException e) {
            String message = getContext().getString(R.string.msg_unexpected_response);
            throw new RepositoryException(message, e);
        }
    }


    /**
     * A new client is made on each call, so the token is read at that moment rather than cached.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(ContentApiClient.class,
                "https://apis.landservice.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
