package id.go.pelreria.sentuh.repository;

/**
 * Raised when the server refuses the stored session, for example an expired refresh token.
 */
public class AuthRepositoryException extends RepositoryException {

    public AuthRepositoryException(String message) {
        super(message);
    }
}
