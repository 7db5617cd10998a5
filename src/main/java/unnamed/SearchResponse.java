/*
 * Gson model for a search reply, holding two separate lists of story cards: UserCards and
 * StoriesCards. Either list is null when its field is absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @SerializedName("UserCards")
    private List<StoryCard> userCards;

    @SerializedName("StoriesCards")
    private List<StoryCard> storiesCards;

    public List<StoryCard> getStoriesCards() {
        return storiesCards;
    }

    public List<StoryCard> getUserCards() {
        return userCards;
    }
}
