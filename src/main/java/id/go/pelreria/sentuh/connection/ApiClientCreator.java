/*
 * Builds Retrofit service proxies over OkHttp clients that share one interceptor stack: an
 * optional auth step, then a check that rejects empty 200 responses, then an optional host rewrite
 * from a system property. Callers pick an overload by how they authenticate: nothing, a Token sent
 * as a typed Authorization header, or a username and password. Nothing is cached, so each call
 * builds fresh OkHttp and Retrofit instances.
 */
package id.go.pelreria.sentuh.connection;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import id.go.pelreria.sentuh.model.PolygonCoordinates;
import id.go.pelreria.sentuh.model.Token;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClientCreator {

    public static <T> T createApiClient(Class<T> clazz, String baseUrl) {
        // Passes a null Token, so the client gets no auth interceptor.
        return createApiClient(clazz, baseUrl, null);
    }


    /**
     * Uses the Gson converter that knows PolygonCoordinates, so request bodies holding them are
     * written by PolygonCoordinatesSerializer.
     */
    public static <T> T createApiClient(Class<T> clazz, String baseUrl, Token token) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(getConverterFactory());

        OkHttpClient okHttpClient = createHttpClient(token);
        builder.client(okHttpClient);

        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }

    /**
     * Unlike the Token overload this registers the plain Gson converter, so PolygonCoordinates
     * here go through Gson's default field-by-field form.
     */
    public static <T> T createApiClient(Class<T> clazz, String baseUrl, String username, String password) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());

        // Credentials.basic yields the header value "Basic " followed by the base64 of
        // username:password.
        String credentials = Credentials.basic(username, password);
        OkHttpClient okHttpClient = createHttpClient(credentials);
        builder.client(okHttpClient);

        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }

    /**
     * Application interceptors run in the order added, so any auth step runs first, then the
     * empty-response check, then the host rewrite; a null credentials string skips the auth step.
     */
    public static OkHttpClient createHttpClient(String credentials) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (credentials != null) {
            builder.interceptors().add(new AuthenticationInterceptor(credentials));
        }
        builder.interceptors().add(new EmptyResponseInterceptor());
        applyServerSetting(builder);
        return builder.build();
    }

    /**
     * Same stack as the credentials overload; a null Token leaves requests without an
     * Authorization header from this client.
     */
    public static OkHttpClient createHttpClient(@Nullable Token token) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (token != null) {
            builder.interceptors().add(new TokenAuthInterceptor(token));
        }
        builder.interceptors().add(new EmptyResponseInterceptor());
        applyServerSetting(builder);
        return builder.build();
    }

    /**
     * The system property api.server (for example http://127.0.0.1:8080), when set, sends every
     * request to that server with its path kept. Without it the callers' own hosts stand.
     */
    private static void applyServerSetting(OkHttpClient.Builder builder) {
        // HttpUrl.parse returns null rather than throwing for text that is not an absolute http or
        // https URL, and then no rewrite interceptor is added.
        final HttpUrl server = HttpUrl.parse(System.getProperty("api.server", ""));
        if (server != null) {
            builder.interceptors().add(chain -> {
                Request request = chain.request();
                // Only scheme, host and port are swapped; path, query and headers, including any
                // Authorization set earlier in the chain, stay as the request had them. A server
                // given without a port gets its scheme's default, such as 80 for http.
                HttpUrl url = request.url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
    }

    private static Converter.Factory getConverterFactory() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(PolygonCoordinates.class, new PolygonCoordinatesSerializer())
                .create();
        return GsonConverterFactory.create(gson);
    }

    private static OkHttpClient.Builder getUnsafeOkHttpClient() {
        try {
            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            }};

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
