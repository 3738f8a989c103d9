/*
 * Keeps the signed-in user's session in one private SharedPreferences file: the token fields,
 * username, identity number, last-login text and a version the user chose to skip. A Token is
 * saved after sign-in and read back whole with loadToken or field by field with the single
 * getters, and isLoggedIn checks the stored values before the user is treated as signed in.
 * apply() updates memory at once and writes to disk in the background, so a read right after a
 * save already sees the new value.
 */
package id.go.pelreria.sentuh.config;

import android.content.Context;
import android.content.SharedPreferences;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.Token;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserConfig {
    private static final String CONFIG_NAME = "user";

    private Context context;

    public UserConfig(Context context) {
        this.context = context;
    }

    public void saveToken(Token token) {
        SharedPreferences.Editor editor = getSetting().edit();
        editor.putString("type", token.getTokenType());
        editor.putString("access_token", token.getAccessToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires", token.getExpiresIn());
        editor.apply();
    }

    public Token loadToken() {
        SharedPreferences pref = getSetting();
        Token result = new Token();
        // Missing keys come back as null and expires as 0; after deleteToken they are empty
        // strings and 0 instead.
        result.setAccessToken(pref.getString("access_token", null));
        result.setTokenType(pref.getString("type", null));
        result.setRefreshToken(pref.getString("refresh_token", null));
        result.setExpiresIn(pref.getLong("expires", 0L));
        return result;
    }

    public boolean isLoggedIn() {
        String refreshToken = getRefreshToken();
        String username = getUsername();
        // Empty strings count as absent, so deleteToken, which blanks the refresh token, makes
        // this false even though the username stays.
        boolean hasToken = (refreshToken != null && refreshToken.length() > 0);
        boolean hasUsername = (username != null && username.length() > 0);
        return hasToken && hasUsername;
    }

    public void delete() {
        // Clears every key in this file, including username, identity number, last login and the
        // skipped version, not just the token.
        getSetting().edit().clear().apply();
    }

    public void deleteToken() {
        getSetting().edit()
                .putString("type", "")
                .putString("access_token", "")
                .putString("refresh_token", "")
                .putLong("expires", 0L)
                .apply();
    }

    public void saveLastLogin() {
        // Two-digit day, full month name in the given locale, four-digit year and 24-hour time; it
        // is stored as display text, not as a timestamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm", new Locale("in", "ID"));
        String lastLogin = dateFormat.format(new Date());
        getSetting().edit()
                .putString("last_login", lastLogin)
                .apply();
    }

    public String getLastLogin() {
        // Before any saveLastLogin this is null, and that null is what reaches the format
        // arguments.
        String result = getSetting().getString("last_login", null);
        return context.getString(R.string.lbl_last_logged_in, result);
    }

    public void saveUsername(String username) {
        getSetting().edit()
                .putString("username", username)
                .apply();
    }

    public String getUsername() {
        return getSetting().getString("username", null);
    }

    public void saveIdentityNumber(String identityNumber) {
        getSetting().edit()
                .putString("identityNumber", identityNumber)
                .apply();
    }

    public String getIdentityNumber() {
        return getSetting().getString("identityNumber", null);
    }

    public String getAccessToken() {
        return getSetting().getString("access_token", null);
    }

    public String getTokenType() {
        return getSetting().getString("type", null);
    }

    public String getRefreshToken() {
        return getSetting().getString("refresh_token", null);
    }

    public String getIgnoreUpdateVersion() {
        return getSetting().getString("newAppVersion", null);
    }

    public void deleteIgnoreUpdateVersion() {
        getSetting().edit().remove("newAppVersion").apply();
    }

    public void saveIgnoreUpdateVersion(String newVersion) {
        getSetting().edit().putString("newAppVersion", newVersion).apply();
    }

    private SharedPreferences getSetting() {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }
}
