package id.go.pelreria.sentuh.model;

/**
 * Used to give all response implements this interface with
 * getMessage to get message from response
 */
public interface Message {
    /**
     * Implementations may return null. CommonRegion returns its field exactly as parsed.
     */
    String getMessage();
}
