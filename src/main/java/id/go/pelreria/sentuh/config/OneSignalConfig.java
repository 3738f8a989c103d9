/*
 * Stores a username and a player id as strings in a private SharedPreferences file of its own,
 * separate from UserConfig's file; each call reopens that file through the held Context.
 */
package id.go.pelreria.sentuh.config;

import android.content.Context;
import android.content.SharedPreferences;

public class OneSignalConfig {
    private static final String CONFIG_NAME = "OneSignal";

    private Context context;

    public OneSignalConfig(Context context) {
        this.context = context;
    }

    public void saveUsername(String username) {
        getSetting().edit().putString("username", username).apply();
    }

    public String getUsername() {
        // Returns an empty string, not null, when nothing was saved or after delete().
        return getSetting().getString("username", "");
    }

    public void savePlayerId(String playerId) {
        getSetting().edit().putString("playerId", playerId).apply();
    }

    public String getPlayerId() {
        return getSetting().getString("playerId", "");
    }

    public void delete() {
        getSetting().edit().clear().apply();
    }

    private SharedPreferences getSetting() {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }
}
