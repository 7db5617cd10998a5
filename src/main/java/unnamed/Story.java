/*
 * Gson model for a full story: its id, its metadata and the ordered list of its snaps. Metadata
 * holds the story type, title and subtitle text. Story, Metadata and Snap all implement
 * Serializable, so a whole story can be serialized together.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Story implements Serializable {

    @SerializedName("id")
    private String storyId;

    @SerializedName("metadata")
    private Metadata metadata;

    @SerializedName("snaps")
    private List<Snap> snaps;

    public String getStoryId() {
        return storyId;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public List<Snap> getSnaps() {
        return snaps;
    }

    public static class Metadata implements Serializable {

        @SerializedName("storyType")
        private String storyType;

        @SerializedName("subTitles")
        private String subTitles;

        @SerializedName("title")
        private String title;

        public String getStoryType() {
            return storyType;
        }

        public String getSubTitles() {
            return subTitles;
        }

        public String getTitle() {
            return title;
        }

    }

}
