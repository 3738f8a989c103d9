/*
 * OkHttp interceptor that copies each outgoing request with its Authorization header set to the
 * stored credentials, then passes the copy down the chain.
 */
package id.go.pelreria.sentuh.connection;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the Authorization header to the credentials it is given, for example "Basic abc".
 */
public class AuthenticationInterceptor implements Interceptor {
    private String credentials;

    public AuthenticationInterceptor(String credentials) {
        this.credentials = credentials;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // header() replaces any Authorization value already on the request rather than adding a
        // second one.
        Request requestWithBasicAuth = originalRequest.newBuilder()
                .header("Authorization", credentials)
                .build();

        return chain.proceed(requestWithBasicAuth);
    }
}
