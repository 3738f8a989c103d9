/*
 * Signs a user in to the auth service with username and password and can store the resulting
 * session in UserConfig. loginAndSaveToken calls login first, so nothing is written unless login
 * returns. It then saves the username, identity number and token, and records the last login.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.AuthApiClient;
import id.go.pelreria.sentuh.model.Token;
import id.go.pelreria.sentuh.model.UserAuth;

import java.io.IOException;

import retrofit2.Response;

public class SignInRepository extends Repository {

    public SignInRepository(Context context) {
        super(context);
    }

    public UserAuth loginAndSaveToken(String username, String password) throws RepositoryException {
        UserAuth userAuth = login(username, password);

        UserConfig userConfig = getUserConfig();

        // The token, username and identity number all come from the reply's auth data, not from
        // the method's arguments.
        Token token = userAuth.getAuthData().getAuthToken();

        userConfig.saveUsername(userAuth.getAuthData().getUsername());
        userConfig.saveIdentityNumber(userAuth.getAuthData().getIdentityNumber());
        userConfig.saveToken(token);

        userConfig.saveLastLogin();

        return userAuth;
    }

    public UserAuth login(String username, String password) throws RepositoryException {
        try {
            // The client is built from the given credentials rather than from loadToken.
            AuthApiClient apiClient = ApiClientCreator.createApiClient(
                    AuthApiClient.class,
                    "https://portal.example/webapi/auth/",
                    username,
                    password);

            Response<UserAuth> response = apiClient
                    .signin("android")
                    .execute();

            int code = response.code();

            // 401 and 403 are checked before isSuccessful, so a bad login shows the login-failed
            // text instead of the unauthorized or forbidden messages getErrorMessageFromCode would
            // give. Other non-2xx codes, such as 500, still go through getErrorMessageFromCode.
            if (code == 401 || code == 403) {
                throw new RepositoryException(getContext().getString(R.string.msg_login_failed));
            } else if (!response.isSuccessful()) {
                throw new RepositoryException(getErrorMessageFromCode(code));
            }

            return response.body();
        } catch (IOException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_connection_error));
        } catch (JsonParseException e) {
            throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
        }
    }
}
