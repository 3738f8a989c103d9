/*
 * Fetches the collateralized certificates listed for a nik in one blocking request on a content
 * client built per call with the stored token. A non-2xx status, an I/O failure and a JSON shape
 * Gson cannot map each become a RepositoryException with a distinct message, so callers catch one
 * type.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.CollateralizedCertificate;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CollateralizedCertificateListRepository extends Repository {

   public CollateralizedCertificateListRepository(Context context) {
      super(context);
   }

   /**
    * Blocking fetch of the collateralized certificates of an identity number. Non-2xx codes, I/O
    * errors and malformed JSON each become a RepositoryException with its own message.
    */
   public List<CollateralizedCertificate> getCollateralizedCertificateList(String nik) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      // Only the request is prepared here; nothing goes over the network until execute below.
      Call<List<CollateralizedCertificate>> call = apiClient.getCollateralizedCertificates(nik);
      try {
         // Blocks until the reply or a failure, so this must run off the Android main thread.
         Response<List<CollateralizedCertificate>> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         return response.body();
      } catch (IOException e) {
         // The IOException is kept as the cause, so its detail is still available behind the
         // generic message.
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
