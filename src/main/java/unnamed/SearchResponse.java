package unnamed;

import java.util.List;

/**
 * Search results split into user cards and story cards; either list may be null.
 */
public class SearchResponse {

    @sm(a = "UserCards")
    private List<StoryCard> userCards;

    @sm(a = "StoriesCards")
    private List<StoryCard> storiesCards;

    public List<StoryCard> getStoriesCards() {
        return storiesCards;
    }

    public List<StoryCard> getUserCards() {
        return userCards;
    }
}
