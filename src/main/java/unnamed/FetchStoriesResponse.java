package unnamed;

import java.util.List;

/**
 * One page of story cards; the returned token is sent back to fetch the next page.
 */
public class FetchStoriesResponse {

    @sm(a = "Cards")
    private List<StoryCard> cards;

    @sm(a = "Pagetoken")
    private String pagetoken;

    public List<StoryCard> getCards() {
        return cards;
    }

    public String getPagetoken() {
        return pagetoken;
    }
}
