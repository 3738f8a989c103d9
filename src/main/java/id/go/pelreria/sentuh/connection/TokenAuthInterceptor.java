/*
 * Adds an Authorization header of the form type, space, access token to each request it sees,
 * replacing any existing one.
 */
package id.go.pelreria.sentuh.connection;

import id.go.pelreria.sentuh.model.Token;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenAuthInterceptor implements Interceptor {
    private Token token;

    public TokenAuthInterceptor(Token token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The Token's getters are read on each request, not once at construction; type "Bearer"
        // and token "abc" give "Bearer abc".
        String authValue = String.format(Locale.ENGLISH, "%s %s", token.getTokenType(), token.getAccessToken());
        Request requestWithTokenAuth = originalRequest.newBuilder()
                .header("Authorization", authValue)
                .build();

        return chain.proceed(requestWithTokenAuth);
    }
}
