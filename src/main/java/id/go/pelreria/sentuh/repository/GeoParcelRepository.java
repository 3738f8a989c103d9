/*
 * Retrieves parcel geometry as a raw GeoJSON string for a rectangular map area. The two corner
 * points are joined into a bounding-box string and sent, with a feature cap, to the content
 * service through a fresh token-carrying ContentApiClient. The body is returned as text without
 * being parsed. Non-2xx statuses and I/O failures become a RepositoryException.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.ContentApiClient;
import id.go.pelreria.sentuh.model.Point;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GeoParcelRepository extends Repository {

   /**
    * Cap on the number of features, sent with every query.
    */
   private static final int MAX_FEATURE = 500;

   public GeoParcelRepository(Context context) {
      super(context);
   }

   public String getGeoJsonByOwnershipRight(Point min, Point max) throws RepositoryException {
      ContentApiClient apiClient = createApiClient();
      StringBuilder bboxBuilder = new StringBuilder();
      // The order is min longitude, min latitude, max longitude, max latitude. For example, min
      // (106.8, -6.2) and max (106.9, -6.1) give "106.8,-6.2,106.9,-6.1".
      bboxBuilder.append(min.getLongitude()).append(',')
              .append(min.getLatitude()).append(',')
              .append(max.getLongitude()).append(',')
              .append(max.getLatitude());
      Call<ResponseBody> call = apiClient.getGeoJsonByOwnershipRight(bboxBuilder.toString(), MAX_FEATURE);
      try {
         Response<ResponseBody> response = call.execute();
         if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
         }
         // string() reads the whole body into memory. An IOException during that read falls into
         // the connection-error catch below.
         String geoJson = response.body().string();
         return geoJson;
      } catch (IOException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error), e);
      }
   }

   private ContentApiClient createApiClient() {
      return ApiClientCreator.createApiClient(ContentApiClient.class,
              "https://api.example/MobileService/ContentManagement.svc/", loadToken());
   }
}
