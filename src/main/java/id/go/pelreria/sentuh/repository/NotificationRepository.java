/*
 * Fetches one page of a user's notifications from the content service, passing page and limit
 * straight through. A fresh ContentApiClient carrying the stored token runs the request
 * synchronously. Non-2xx codes go through getErrorMessageFromCode, I/O failures become the
 * connection-error message and JSON parse failures the unexpected-response message, each thrown as
 * a RepositoryException.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.Notification;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationRepository extends Repository {

   public NotificationRepository(Context context) {
      super(context);
   }

   /**
    * No range check on page or limit happens here.
    */
   public Notification getNotification(String userId, int page, int limit) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<Notification> call = apiClient.getNotification(userId, page, limit);
      try {
         Response<Notification> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         return response.body();
      } catch (IOException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      } catch (JsonParseException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
      }
   }

   private ContentApiClient createApiClient() {
      return ApiClientCreator.createApiClient(ContentApiClient.class,
              "https://api.example/MobileService/ContentManagement.svc/", loadToken());
   }
}
