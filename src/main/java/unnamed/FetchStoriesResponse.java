/*
 * Gson model for one page of the story list: the Cards array of story cards and the Pagetoken
 * cursor, which CardsFragment sends back to request the next page.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchStoriesResponse {

    @SerializedName("Cards")
    private List<StoryCard> cards;

    @SerializedName("Pagetoken")
    private String pagetoken;

    public List<StoryCard> getCards() {
        return cards;
    }

    public String getPagetoken() {
        return pagetoken;
    }
}
