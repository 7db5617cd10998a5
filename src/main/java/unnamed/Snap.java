package unnamed;

import java.io.Serializable;

/**
 * A single snap in a story; Serializable so a whole Story can be passed along with it.
 */
public class Snap implements Serializable {

    @sm(a = "id")
    private String snapId;

    /**
     * The capture time arrives as a string of seconds and is kept unparsed.
     */
    @sm(a = "captureTimeSecs")
    private String captureTimeSecs;

    @sm(a = "media")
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

    /**
     * The media URLs for a snap; the preview URL is separate from the full media URL.
     */
    public static class Media implements Serializable {

        @sm(a = "type")
        private String mediaType;

        @sm(a = "mediaUrl")
        private String mediaUrl;

        @sm(a = "mediaPreviewUrl")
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
