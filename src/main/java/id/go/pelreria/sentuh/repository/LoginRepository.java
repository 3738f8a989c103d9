/*
 * Authenticates a user against the auth service, and through loginAndSaveToken stores the
 * resulting session data in UserConfig. The AuthApiClient is created once in the constructor with
 * no token attached, because this is the call that obtains one. login runs synchronously and maps
 * 401 and 403 to a login-failed message and other non-2xx codes through getErrorMessageFromCode.
 * I/O and JSON failures get their own messages.
 */
package id.go.pelreria.sentuh.repository;

import android.content.Context;

import com.google.gson.JsonParseException;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.connection.ApiClientCreator;
import id.go.pelreria.sentuh.connection.AuthApiClient;
import id.go.pelreria.sentuh.model.Auth;
import id.go.pelreria.sentuh.model.Token;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class LoginRepository extends Repository {

   private AuthApiClient client;

   public LoginRepository(Context context) {
      super(context);
      client = ApiClientCreator.createApiClient(AuthApiClient.class,
              "https://api.example/Login/Otentikasi.svc/");
   }

   public Auth loginAndSaveToken(String username, String password) throws RepositoryException {
      // login runs before anything is saved, so a failed attempt leaves UserConfig unchanged.
      Auth auth = login(username, password);
      UserConfig userConfig = getUserConfig();
      Token token = auth.getToken();
      userConfig.saveUsername(username);
      userConfig.saveIdentityNumber(auth.getIdentityNumber());
      userConfig.saveToken(token);
      userConfig.saveLastLogin();
      return auth;
   }

   public Auth login(String username, String password) throws RepositoryException {
      // The client id from string resources goes with every login request.
      String applicationId = getContext().getString(R.string.app_client_id);
      Call<Auth> call = client.login(applicationId, username, password);
      try {
         Response<Auth> response = call.execute();
         int statusCode = response.code();
         // This check comes before isSuccessful, so bad credentials get the login-failed message
         // rather than the generic per-code message.
         if (statusCode == 401 || statusCode == 403) {
            throw new RepositoryException(getContext().getString(R.string.msg_login_failed));
         } else if (!response.isSuccessful()) {
            throw new RepositoryException(getErrorMessageFromCode(statusCode));
         }
         Auth auth = response.body();

         return auth;
      } catch (IOException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_connection_error));
      } catch (JsonParseException e) {
         throw new RepositoryException(getContext().getString(R.string.msg_unexpected_response), e);
      }
   }
}
