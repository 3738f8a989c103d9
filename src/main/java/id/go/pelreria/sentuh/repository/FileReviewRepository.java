/*
 * Lists a file's reviews page by page and posts new reviews, each a rating plus a comment, to the
 * content service. Both methods build a new ContentApiClient with the stored token and execute
 * synchronously. Failures are wrapped in RepositoryException: non-2xx codes through
 * getErrorMessageFromCode, I/O failures as connection errors and JSON parse failures as unexpected
 * responses. Posting also checks the status flag inside a successful response.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.FileReviewItemResponse;
import id.go.pelreria.sentuh.model.ResponseMessage;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class FileReviewRepository extends Repository {

   public FileReviewRepository(Context context) {
      super(context);
   }

   /**
    * page and limit pass to the service untouched, with no range check here.
    */
   public FileReviewItemResponse getFileReviewList(String fileId, String userId, int page, int limit) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<FileReviewItemResponse> call = apiClient.getFileReviewList(
              fileId, userId, page, limit);
      try {
         Response<FileReviewItemResponse> response = call.execute();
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

   /**
    * Posts a review with a rating and a comment. Returns the server's status flag. When
    * the flag is false, mayReportErrorFromResponse runs first with a generic fallback, so false is
    * returned only if that call returns normally.
    */
   public boolean postFileReview(String fileId, String nik, int rating, String comment) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<ResponseMessage> call = apiClient.postFileReview(fileId, nik, rating, comment);
      try {
         Response<ResponseMessage> response = call.execute();
         // This HTTP-level check comes before the body's own status flag is read.
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         ResponseMessage responseMessage = response.body();
         if (!responseMessage.getStatus()) {
            mayReportErrorFromResponse(responseMessage, getContext().getString(R.string.msg_status_false_no_message));
         }
         // Retrofit's body() returns the same converted object each time, so this is the flag
         // already tested above.
         return response.body().getStatus();
      } catch (IOException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      } catch (JsonParseException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
      }
   }

   /**
    * Runs on every request, so each call uses the token that loadToken returns at that moment.
    */
   private ContentApiClient createApiClient() {
      return ApiClientCreator.createApiClient(ContentApiClient.class,
              "https://api.example/MobileService/ContentManagement.svc/", loadToken());
   }
}
