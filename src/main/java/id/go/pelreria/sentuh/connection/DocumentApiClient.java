/*
 * Fetches a PDF as a raw body; an absolute @Url replaces BASE_URL, a relative one resolves against
 * it.
 */
package id.go.pelreria.sentuh.connection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DocumentApiClient {
    String BASE_URL = "https://siupik.atrbpn.go.id/";

    @GET
    Call<ResponseBody> downloadPdfDocument(@Url String url);
}
