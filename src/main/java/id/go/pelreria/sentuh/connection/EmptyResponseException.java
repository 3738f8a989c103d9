/*
 * Marks a 200 reply with a known zero-length body; as an IOException it reaches Retrofit's
 * onFailure like a network error.
 */
package id.go.pelreria.sentuh.connection;

import java.io.IOException;

public class EmptyResponseException extends IOException {
    public EmptyResponseException() {
    }

    public EmptyResponseException(String message) {
        super(message);
    }

    public EmptyResponseException(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyResponseException(Throwable cause) {
        super(cause);
    }

}
