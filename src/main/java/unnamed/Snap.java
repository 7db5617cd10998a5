/*
 * Gson model for one snap in a story: its id, its capture time in seconds, and a nested Media
 * object. Media holds the media type plus URLs for the full media and its preview. Both classes
 * are Serializable, so a snap can be written out through Java serialization.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Snap implements Serializable {

    @SerializedName("id")
    private String snapId;

    /**
     * Kept as the raw JSON string; callers must parse it to get a number.
     */
    @SerializedName("captureTimeSecs")
    private String captureTimeSecs;

    @SerializedName("media")
    private Media media;

    public String getSnapId() {
        return snapId;
    }

    public Media getMedia() {
        return media;
    }

    public String getCaptureTimeSecs() {
        return captureTimeSecs;
    }

    public static class Media implements Serializable {

        @SerializedName("type")
        private String mediaType;

        @SerializedName("mediaUrl")
        private String mediaUrl;

        @SerializedName("mediaPreviewUrl")
        private String mediaPreviewUrl;

        public String getMediaType() {
            return mediaType;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getMediaPreviewUrl() {
            return mediaPreviewUrl;
        }

    }

}
