/*
 * Update check reply as Gson reads it: an error flag plus, when an update is offered, an
 * UpdaterData holding the notes, whether the update is forced, the new version string and a url.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

/**
 * Update check reply. data is null when no update is offered.
 */
public class Updater {
    /**
     * A missing key reads as false, so only an explicit true marks an error.
     */
    @SerializedName("error")
    private boolean error;

    @SerializedName("data")
    private UpdaterData data;

    public boolean isError() {
        return error;
    }

    public UpdaterData getData() {
        return data;
    }

    public static class UpdaterData {
        @SerializedName("upgradeInfo")
        private String upgradeInfo;

        /**
         * This also reads as false when absent, so an update is forced only when the reply says
         * so.
         */
        @SerializedName("forceUpgrade")
        private boolean forceUpgrade;

        @SerializedName("newAppVersion")
        private String newAppVersion;

        @SerializedName("url")
        private String url;

        public String getUpgradeInfo() {
            return upgradeInfo;
        }

        public boolean isForceUpgrade() {
            return forceUpgrade;
        }

        public String getNewAppVersion() {
            return newAppVersion;
        }

        public String getUrl() {
            return url;
        }
    }
}
