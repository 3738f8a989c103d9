/*
 * Lists offices from the content service, optionally filtered by a nullable name, through one of
 * two endpoints. The one-argument overload delegates with isEnterprise set to false. The
 * two-argument overload picks the endpoint and executes it synchronously with a fresh
 * token-carrying client. It maps non-2xx codes, I/O failures and JSON failures to
 * RepositoryException with localized messages.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.Office;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class OfficeRepository extends Repository {

   public OfficeRepository(Context context) {
      super(context);
   }

   /**
    * name may be null and is forwarded as is; this overload always takes the plain getOfficeList
    * endpoint.
    */
   public List<Office> getOfficeList(@Nullable String name) throws RepositoryException {
      return getOfficeList(name, false);
   }

   /**
    * isEnterprise selects getOfficeListWithType over getOfficeList. Both take the same nullable
    * name and yield the same list type. The suppression silences the nullability inspection on
    * response.body().
    */
   @SuppressWarnings("ConstantConditions")
   public List<Office> getOfficeList(@Nullable String name, boolean isEnterprise)
      throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      try {
         // Declared before the branch so both endpoints share one status check and return path.
         Response<List<Office>> response;
         if (isEnterprise) {
            response = apiClient.getOfficeListWithType(name).execute();
         } else {
            response = apiClient.getOfficeList(name).execute();
         }
         // A non-2xx code from either endpoint is turned into a message by
         // getErrorMessageFromCode.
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
    * Runs on every request, so each call uses the token that loadToken returns at that moment.
    */
   private ContentApiClient createApiClient() {
      return ApiClientCreator.createApiClient(ContentApiClient.class,
              "https://api.example/MobileService/ContentManagement.svc/", loadToken());
   }
}
