/*
 * Registers a device token for a user's notifications through the auth service rather than the
 * content service. A fresh AuthApiClient with the stored token runs the call synchronously, and
 * non-2xx codes, I/O failures and JSON failures become RepositoryException. A 2xx response whose
 * status flag is false goes to mayReportErrorFromResponse, with a notification-status fallback
 * message, before the ResponseMessage is returned.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.AuthApiClient;
import id.go.pelreria.sentuh.model.ResponseMessage;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationSubscriptionRepository extends Repository {

   public NotificationSubscriptionRepository(Context context) {
      super(context);
   }

   public ResponseMessage subscribeNotification(String userId, String deviceToken)
           throws RepositoryException {
      AuthApiClient apiClient = createApiClient();
      Call<ResponseMessage> call = apiClient.subscribeNotification(userId, deviceToken);
      try {
         Response<ResponseMessage> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         ResponseMessage responseMessage = response.body();
         // The fallback string is the one used for notification-status errors.
         if (!responseMessage.getStatus()) {
            mayReportErrorFromResponse(responseMessage,
                    getContext().getString(R.string.msg_update_notification_status_error));
         }
         return responseMessage;
      } catch (IOException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      } catch (JsonParseException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
      }
   }

   /**
    * Same service as LoginRepository's client, but this one is built per call and carries the
    * token from loadToken.
    */
   private AuthApiClient createApiClient() {
      return ApiClientCreator.createApiClient(AuthApiClient.class,
              "https://api.example/Login/Otentikasi.svc/", loadToken());
   }
}
