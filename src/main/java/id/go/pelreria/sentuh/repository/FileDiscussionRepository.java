/*
 * Reads and writes a file's discussion thread on the content service: a paged comment list,
 * posting a comment, and checking whether an answer has arrived. Each method builds a fresh
 * ContentApiClient with the stored token, executes synchronously, and turns non-2xx statuses, I/O
 * failures and JSON failures into RepositoryException. Posting also inspects the status flag
 * inside a successful body. The status check reduces the server's answered field to one boolean in
 * a new DiscussionStatus.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.AskFileDiscussionStatus;
import id.go.pelreria.sentuh.model.DiscussionStatus;
import id.go.pelreria.sentuh.model.FileDiscussionResponse;
import id.go.pelreria.sentuh.model.ResponseMessage;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class FileDiscussionRepository extends Repository {

   public FileDiscussionRepository(Context context) {
      super(context);
   }

   /**
    * page and limit are forwarded to the service unchanged; no range check happens here.
    */
   public FileDiscussionResponse getFileDiscussionList(String fileId, String userId, int page, int limit)
           throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<FileDiscussionResponse> call = apiClient.getFileDiscussionList(fileId, userId,
              page, limit);
      try {
         Response<FileDiscussionResponse> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         return response.body();
      } catch (IOException | JsonParseException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      }
   }

   public ResponseMessage sendFileDiscussionComment(String fileId, String nik, String comment)
           throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<ResponseMessage> call = apiClient.sendFileDiscussionComment(fileId,
              nik, comment);
      try {
         Response<ResponseMessage> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         ResponseMessage responseMessage = response.body();
         // A 2xx response can still carry a false status flag. That case goes to
         // mayReportErrorFromResponse with the comment-error string as fallback, and the message
         // is returned only if that call returns normally.
         if (!responseMessage.getStatus()) {
            mayReportErrorFromResponse(responseMessage, getContext()
                    .getString(R.string.msg_file_discussion_comment_error));
         }
         return responseMessage;
      } catch (IOException | JsonParseException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      }
   }

   public DiscussionStatus checkFileDiscussionStatus(String fileId, String nik) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      // Filled only after a successful response; on any exception it is discarded.
      final DiscussionStatus discussionStatus = new DiscussionStatus();

      Call<AskFileDiscussionStatus> call = apiClient.checkFileDiscussionStatus(fileId, nik);
      try {
         Response<AskFileDiscussionStatus> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         AskFileDiscussionStatus fileDiscussionStatus = response.body();
         // Only the exact string "T" means not answered. Any other value, including null, sets
         // hasNewAnswer to true.
         boolean hasNewAnswer = !AskFileDiscussionStatus.NOT_ANSWERED.equals(fileDiscussionStatus.getAnswered());
         discussionStatus.setHasNewAnswer(hasNewAnswer);
         return discussionStatus;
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
