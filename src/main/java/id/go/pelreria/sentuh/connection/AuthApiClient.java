/*
 * Declares the form-encoded POST calls for sign-in, tokens, passwords, registration and
 * notification subscription, in two families kept side by side: the capitalised paths take
 * explicit username or client_id fields, the lower-case paths do not. Which server a call reaches
 * depends on whether the caller builds the client with BASE_URL or NEW_BASE_URL through
 * ApiClientCreator; the interface does not tie a method to either.
 */
package id.go.pelreria.sentuh.connection;

import id.go.pelreria.sentuh.model.Auth;
import id.go.pelreria.sentuh.model.AuthResponseMessage;
import id.go.pelreria.sentuh.model.ResponseMessage;
import id.go.pelreria.sentuh.model.Token;
import id.go.pelreria.sentuh.model.UserAuth;
import id.go.pelreria.sentuh.model.UserToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApiClient {
    String BASE_URL = "https://apis.atrbpn.go.id/Login/Otentikasi.svc/";
    String NEW_BASE_URL = "https://sentuh.atrbpn.go.id/webapi/auth/";

    @FormUrlEncoded
    @POST("ChangePassword")
    Call<ResponseMessage> changePassword(
            @Field("username") String username,
            @Field("oldpassword") String oldPassword,
            @Field("newpassword") String newPassword);

    /**
     * Overloads the method above by arity alone; this form sends no username field, only the old
     * and new passwords under camel-case names.
     */
    @FormUrlEncoded
    @POST("change_password")
    Call<AuthResponseMessage> changePassword(@Field("oldPassword") String oldPassword,
                                             @Field("newPassword") String newPassword);

    @FormUrlEncoded
    @POST("Login")
    Call<Auth> login(@Field("client_id") String clientId,
                     @Field("username") String username,
                     @Field("password") String password);

    /**
     * The only form field is the device platform; no username or password is in this body.
     */
    @FormUrlEncoded
    @POST("signin")
    Call<UserAuth> signin(@Field("devicePlatform") String platform);

    @FormUrlEncoded
    @POST("RefreshToken")
    Call<Token> refreshToken(@Field("client_id") String clientId,
                             @Field("username") String username,
                             @Field("refresh_token") String refreshToken);

    /**
     * Overloads refreshToken by arity: one field named refreshToken, and a UserToken result rather
     * than Token.
     */
    @FormUrlEncoded
    @POST("refresh_token")
    Call<UserToken> refreshToken(@Field("refreshToken") String refreshToken);

    /**
     * Although named forgotPassword, it posts to reset_password; the method named resetPassword
     * posts to ConfirmUserPassword.
     */
    @FormUrlEncoded
    @POST("reset_password")
    Call<AuthResponseMessage> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("RegisterUser")
    Call<ResponseMessage> registerUser(
            @Field("username") String name,
            @Field("email") String email,
            @Field("password") String password);

    @FormUrlEncoded
    @POST("signup")
    Call<AuthResponseMessage> signup(
            @Field("username") String name,
            @Field("email") String email,
            @Field("password") String password,
            @Field("devicePlatform") String devicePlatform);

    @FormUrlEncoded
    @POST("ConfirmUserPassword")
    Call<ResponseMessage> resetPassword(
            @Field("email") String email);

    @FormUrlEncoded
    @POST("SubscribeNotification")
    Call<ResponseMessage> subscribeNotification(
            @Field("username") String userName,
            @Field("player_id") String playerId);
}
