package unnamed;

/**
 * Wrapper for the fetchStory response; the story is null if the JSON lacks it.
 */
public class StoryResponse {

    @sm(a = "story")
    private Story story;

    public Story getStory() {
        return story;
    }
}
