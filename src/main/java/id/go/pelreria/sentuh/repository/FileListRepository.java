/*
 * Fetches the list of files for one user id from the content service. A fresh ContentApiClient
 * carrying the stored token runs the call synchronously. Non-2xx statuses are mapped through
 * getErrorMessageFromCode, I/O failures to the connection-error message and JSON parse failures to
 * the unexpected-response message, each as a RepositoryException.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.File;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FileListRepository extends Repository {

   public FileListRepository(Context context) {
      super(context);
   }

   public List<File> getFileList(String userId) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<List<File>> call = apiClient.getFiles(userId);
      try {
         Response<List<File>> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         // Returns the list exactly as Gson built it; nothing is copied or filtered here.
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
