/*
 * Gson model for one card in story lists and search results. It carries the user name, emoji,
 * story id, title and type, a timestamp in seconds and a list of thumbnail URLs. CardsFragment
 * adds these cards to its adapter and passes a clicked card to the activity.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoryCard implements Serializable {

    @SerializedName("userName")
    private String userName;

    @SerializedName("emoji")
    private String emoji;

    @SerializedName("storyId")
    private String storyId;

    @SerializedName("storyTitle")
    private String storyTitle;

    @SerializedName("storyType")
    private String storyType;

    /**
     * A primitive long, so a missing field reads as 0.
     */
    @SerializedName("timestampInSec")
    private long timestampInSec;

    /**
     * A list, so a card may carry several thumbnail URLs or none.
     */
    @SerializedName("thumbnailUrl")
    private List<String> thumbnailUrl;

    public String getEmoji() {
        return emoji;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public String getStoryType() {
        return storyType;
    }

    public List<String> getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getTimestampInSec() {
        return timestampInSec;
    }

    public String getUserName() {
        return userName;
    }

}
