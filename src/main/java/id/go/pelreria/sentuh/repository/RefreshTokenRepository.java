/*
 * Exchanges the stored refresh token for a new token and can persist it. refreshTokenAndSave calls
 * refreshToken first and writes to UserConfig only after it returns, so a failed refresh leaves
 * the stored token untouched. refreshToken reads the current token, sends its refresh token, and
 * passes non-success statuses to reportError.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.AuthApiClient;
import id.go.pelreria.sentuh.model.Token;
import id.go.pelreria.sentuh.model.UserToken;

import java.io.IOException;

import retrofit2.Response;

public class RefreshTokenRepository extends Repository {

    public RefreshTokenRepository(Context context) {
        super(context);
    }

    public Token refreshTokenAndSave() throws RepositoryException {
        UserToken userToken = refreshToken();

        UserConfig userConfig = getUserConfig();

        // The Token that is saved and returned is the one nested in the UserToken reply, not the
        // UserToken itself.
        Token token = userToken.getToken();
        userConfig.saveToken(token);

        return token;
    }

    public UserToken refreshToken() throws RepositoryException {
        Token token = loadToken();
        String refreshToken = token.getRefreshToken();

        try {
            AuthApiClient apiClient = ApiClientCreator.createApiClient(
                    AuthApiClient.class,
                    "https://portal.example/webapi/auth/",
                    token
            );

            // The client is created with the current token, and that token's refresh token is also
            // sent as the call's argument.
            Response<UserToken> response = apiClient.refreshToken(refreshToken).execute();

            if (!response.isSuccessful()) {
                reportError(response);
            }

            return response.body();
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error));
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }

    /**
     * Always throws. A 401 becomes an AuthRepositoryException, so callers can tell a rejected
     * refresh apart from other statuses such as 500, which become a plain RepositoryException.
     */
    private void reportError(Response<UserToken> response) throws RepositoryException {
        if (response.code() == 401) {
            throw new AuthRepositoryException(getErrorMessageFromCode(response.code()));
        } else {
            throw new RepositoryException(getErrorMessageFromCode(response.code()));
        }
    }
}
