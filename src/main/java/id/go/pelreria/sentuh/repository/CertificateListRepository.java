/*
 * Fetches every certificate listed for a nik in one blocking request and returns the parsed list.
 * The client is rebuilt on each call with the stored token. Each failure kind becomes a
 * RepositoryException: a status outside 200 to 299, an I/O failure, or JSON that Gson cannot map
 * to Certificate objects.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.Certificate;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CertificateListRepository extends Repository {

   public CertificateListRepository(Context context) {
      super(context);
   }

   /**
    * Blocking fetch of the certificates of an identity number. Non-2xx codes, I/O errors and
    * malformed JSON each become a RepositoryException with its own message.
    */
   public List<Certificate> getCertificateList(String nik) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      // The list comes back whole in one reply; this method does no paging.
      Call<List<Certificate>> call = apiClient.getCertificates(nik);
      try {
         Response<List<Certificate>> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         // This is null when a 2xx reply has an empty body.
         return response.body();
      } catch (IOException e) {
         // Covers timeouts and unreachable hosts; the original cause is kept on the new exception.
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
