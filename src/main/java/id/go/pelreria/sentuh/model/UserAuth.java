package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in reply. The account fields sit under data.
 */
public class UserAuth {
    @SerializedName("data")
    private AuthData authData;

    public AuthData getAuthData() {
        return authData;
    }

    public static class AuthData {
        @SerializedName("authToken")
        private Token authToken;

        @SerializedName("username")
        private String username;

        /**
         * Null (or absent) while the account is not verified.
         */
        @SerializedName("identityNumber")
        private String identityNumber;

        public Token getAuthToken() {
            return authToken;
        }

        public String getUsername() {
            return username;
        }

        public String getIdentityNumber() {
            return identityNumber;
        }
    }
}
