/*
 * Base class the repositories extend. It holds the context used for string resources and a
 * UserConfig built from it, and supplies helpers for token lookup and for turning HTTP codes or
 * server messages into RepositoryException text.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.Message;
import id.go.pelreria.sentuh.model.Token;

public class Repository {

    private Context context;
    private UserConfig userConfig;

    public Repository(Context context) {
        this.context = context;
        userConfig = new UserConfig(context);
    }

    public Context getContext() {
        return context;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public Token loadToken() {
        return getUserConfig().loadToken();
    }

    protected String getErrorMessageFromCode(int code) {
        // Starts with the generic text formatted with the code and replaces it only for 401 and
        // 403; for example, 500 keeps the generic message with 500 in it.
        String message = context.getString(R.string.msg_non200_response, code);

        switch (code) {
            case 401 :
                message = context.getString(R.string.msg_unauthorized_access, code);
                break;
            case 403 :
                message = context.getString(R.string.msg_forbidden_access, code);
                break;
        }

        return message;
    }

    /**
     * Despite its name, this always throws: it uses the server's message, or defaultMessage when
     * that message is null.
     */
    protected void mayReportErrorFromResponse(Message message, String defaultMessage) throws RepositoryException {
        String errorMessage = message.getMessage();

        if (errorMessage == null) {
            errorMessage = defaultMessage;
        }

        throw new RepositoryException(errorMessage);
    }
}
