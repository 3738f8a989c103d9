/*
 * Rejects 200 replies whose body length is known to be zero, and otherwise rebuilds the response
 * around a fully buffered copy of its body.
 */
package id.go.pelreria.sentuh.connection;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EmptyResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        int responseCode = response.code();
        ResponseBody body = response.body();
        // contentLength is -1 when unknown, for example with chunked replies, so only a declared
        // zero length trips the check.
        long length = body.contentLength();
        if (responseCode == 200 && length == 0) {
            throw new EmptyResponseException("Response code is 200 but length is zero");
        }

        Headers headers = response.headers();
        // bytes() reads the whole body into memory and closes the original stream, which is why a
        // new body is built from the copy.
        byte[] bodyBytes = body.bytes();
        MediaType bodyType = body.contentType();
        return response.newBuilder()
                .code(responseCode)
                .headers(headers)
                .body(ResponseBody.create(bodyType, bodyBytes))
                .build();
    }
}
