/*
 * Gson envelope for a region lookup reply: an error flag, a message exposed through the Message
 * interface, and a list of region entries. Each entry can feed a suggestion list through
 * SuggestionRegionItem, giving its id and name as the item's id and title.
 */
package id.go.pelreria.sentuh.model;

import com.google.gson.annotations.SerializedName;

import id.go.pelreria.sentuh.util.TextUtil;

import java.io.Serializable;
import java.util.List;

public class CommonRegion implements Message, Serializable {

    /**
     * A primitive, so a reply without the error key reads as false, the same as an explicit
     * success.
     */
    @SerializedName("error")
    private boolean error;

    @SerializedName("message")
    private String message;

    /**
     * Stays null, not empty, when the reply has no data key.
     */
    @SerializedName("data")
    private List<RegionData> data;

    @Override
    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }

    public List<RegionData> getData() {
        return data;
    }

    public static class RegionData implements Serializable, SuggestionRegionItem {
        @SerializedName("wilayahId")
        private String regionId;

        @SerializedName("namaWilayah")
        private String regionName;

        public String getRegionId() {
            return regionId;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        @Override
        public String toString() {
            // Prints the raw fields, so a null id or name appears as the text null here.
            final StringBuilder sb = new StringBuilder("Region{");
            sb.append("regionId='").append(regionId).append('\'');
            sb.append(", name='").append(regionName).append('\'');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public String getTitle() {
            // Goes through TextUtil.valueOf rather than returning the raw field, unlike
            // getRegionName, which can return null.
            return TextUtil.valueOf(regionName);
        }

        @Override
        public String getId() {
            return TextUtil.valueOf(regionId);
        }
    }
}
