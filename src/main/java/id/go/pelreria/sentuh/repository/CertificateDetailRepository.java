/*
 * Fetches one certificate's detail with a blocking call on a content client made for each request
 * with the stored token. The result is either the parsed body or a RepositoryException whose
 * message tells apart a bad status code, a connection failure and an unparseable reply.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.CertificateDetail;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class CertificateDetailRepository extends Repository {

   public CertificateDetailRepository(Context context) {
      super(context);
   }

   /**
    * Blocking fetch of one certificate's detail. Non-2xx codes, I/O errors and malformed JSON each
    * get their own message.
    */
   public CertificateDetail getCertificate(String id) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      Call<CertificateDetail> call = apiClient.getCertificateDetail(id);
      try {
         // execute blocks the calling thread until the reply arrives or the call fails.
         Response<CertificateDetail> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         // Retrofit gives null here for a 2xx reply with an empty body, such as 204.
         return response.body();
      } catch (IOException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      } catch (JsonParseException e) {
         // Gson signals malformed JSON with JsonParseException, which is unchecked, so it needs
         // its own catch next to IOException.
         throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
      }
   }

   private ContentApiClient createApiClient() {
      return ApiClientCreator.createApiClient(ContentApiClient.class,
              "https://api.example/MobileService/ContentManagement.svc/", loadToken());
   }
}
