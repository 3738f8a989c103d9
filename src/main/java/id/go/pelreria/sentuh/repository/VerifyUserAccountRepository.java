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
 * Repository that sends an account verification request for an email and user id.
 */
public class VerifyUserAccountRepository extends Repository {

    public VerifyUserAccountRepository(Context context) {
        super(context);
    }

    /**
     * Blocking call; run it off the main thread. A non-2xx status becomes a RepositoryException.
     * An I/O failure and an unparseable body each get their own message.
     */
    public ResponseMessage verifyUserAccount(String email, String userId) throws RepositoryException {

        ContentApiClient apiClient = createApiClient();

        try {
            final Call<ResponseMessage> message = apiClient.verifyUserAccount(email, userId);
            final Response<ResponseMessage> response = message.execute();
            if (response.isSuccessful()) {
                ResponseMessage responseMessage = response.body();
                // A false status inside a 2xx reply goes to mayReportErrorFromResponse with a
                // fallback message. If that returns, the message is still handed back.
                if (!responseMessage.getStatus()) {
                    String errorMessage = getContext().getString(R.string.msg_verify_account_error);
                    mayReportErrorFromResponse(responseMessage, errorMessage);
                }
                return responseMessage;
            } else {
                String message1 = getErrorMessageFromCode(response.code());
                throw new RepositoryException(message1);
            }
        } catch (IOException e) {
            String message1 = getContext().getString(R.string.msg_connection_error);
            throw new RepositoryException(message1, e);
        } catch (JsonParseException e) {
            String message1 = getContext().getString(R.string.msg_unexpected_response);
            throw new RepositoryException(message1, e);
        }
    }


    /**
     * A new client on each call, so the current token is picked up.
     */
    private ContentApiClient createApiClient() {
        return ApiClientCreator.createApiClient(ContentApiClient.class,
                "https://apis.landservice.example/MobileService/ContentManagement.svc/",
                loadToken());
    }
}
