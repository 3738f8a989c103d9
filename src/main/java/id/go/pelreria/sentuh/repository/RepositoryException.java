/*
 * Checked exception carrying a user-facing message and an optional title. Only the two
 * constructors that take messageTitle set it, so getMessageTitle returns null for every other
 * constructor.
 */
package id.go.pelreria.sentuh.repository;

import androidx.annotation.Nullable;

public class RepositoryException extends Exception {

    /**
     * SearchFileRepository sets this to its attention label when no file is found.
     */
    private String messageTitle;

    public RepositoryException() {
        super();
    }

    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public RepositoryException(String messageTitle, String message) {
        super(message);
        this.messageTitle = messageTitle;
    }

    public RepositoryException(String messageTitle, String message, Throwable cause) {
        super(message, cause);
        this.messageTitle = messageTitle;
    }

    public RepositoryException(Throwable cause) {
        super(cause);
    }

    @Nullable
    public String getMessageTitle() {
        return messageTitle;
    }
}
