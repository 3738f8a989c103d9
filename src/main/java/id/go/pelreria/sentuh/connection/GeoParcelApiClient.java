/*
 * Queries a WFS map server for parcel features as JSON, returned raw; the fixed GetFeature
 * parameters sit in the path strings and Retrofit appends each @Query after them.
 */
package id.go.pelreria.sentuh.connection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GeoParcelApiClient {
    String BASE_URL = "http://apis.atrbpn.go.id:81/geoserver/";

    @GET("wfs?request=GetFeature&version=1.1.0&typeName=petabpn%3APersilBerdasarkanJenisHak&outputFormat=json")
    Call<ResponseBody> getGeoJsonByOwnershipRight(@Query("BBOX") String bbox, @Query("maxFeatures") int maxFeature);


    @GET("wfs?request=GetFeature&version=1.1.0&typeName=petabpn%3APersilBerdasarkanStatusPendaftaran&srsName=EPSG%3A4326&outputFormat=json")
    Call<ResponseBody> getGeoJsonByRegistrationStatus(@Query("FEATUREID") String parcelId);
}
