/*
 * Loads one file's details from the content service, with an overload that also sends a login file
 * id. Each method builds its own ContentApiClient with the token from loadToken, runs the request
 * synchronously and returns the deserialized body. Non-2xx statuses, I/O failures and JSON parse
 * failures are all rethrown as RepositoryException with a localized message. The overloads map
 * errors differently: only the single-argument one reports parse failures with the
 * unexpected-response message.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.FileDetail;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class FileDetailRepository extends Repository {

   public FileDetailRepository(Context context) {
      super(context);
   }

   public FileDetail getFileDetail(@NonNull String fileId) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<FileDetail> call = apiClient.getFileDetail(fileId);
      try {
         Response<FileDetail> response = call.execute();
         // A non-2xx code is turned into a message by getErrorMessageFromCode; this check runs
         // before the body is touched.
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

   public FileDetail getFileDetail(@NonNull String fileId, @NonNull String loginFileId)
           throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<FileDetail> call = apiClient.getFileDetail(fileId, loginFileId);
      try {
         Response<FileDetail> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         return response.body();
      } catch (IOException | JsonParseException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      }
   }

   /**
    * Runs on every request, so each call carries the token that loadToken returns at that moment.
    */
   private ContentApiClient createApiClient() {
      return ApiClientCreator.createApiClient(ContentApiClient.class,
              "https://api.example/MobileService/ContentManagement.svc/", loadToken());
   }
}
