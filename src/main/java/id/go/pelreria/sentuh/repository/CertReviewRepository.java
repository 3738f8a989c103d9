package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.CertReviewItemResponse;
import id.go.pelreria.sentuh.model.ResponseMessage;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class CertReviewRepository extends Repository {

   public CertReviewRepository(Context context) {
      super(context);
   }

   /**
    * Blocking fetch of one page of reviews for a certificate. Start and limit are passed through
    * unchanged. Non-2xx codes, I/O errors and malformed JSON each get their own message.
    */
   public CertReviewItemResponse getCertReviewList(String certId, String nik, int start, int limit) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<CertReviewItemResponse> call = apiClient.getCertReviewList(
              certId, nik, start, limit);
      try {
         Response<CertReviewItemResponse> response = call.execute();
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
    * Posts a review with a rating and a text. Returns the server's status flag. When
    * the flag is false, mayReportErrorFromResponse runs first with a generic fallback, so false is
    * returned only if that call returns normally.
    */
   public boolean postCertReview(String certId, String nik, int rating, String text) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<ResponseMessage> call = apiClient.postCertReview(certId, nik, rating, text);
      try {
         Response<ResponseMessage> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         ResponseMessage responseMessage = response.body();
         if (!responseMessage.getStatus()) {
            mayReportErrorFromResponse(responseMessage, getContext().getString(R.string.msg_status_false_no_message));
         }
         // Retrofit keeps the parsed body, so this reads the same object as responseMessage.
         return response.body().getStatus();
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
