/*
 * Gson wrapper for fetchStory replies; the story object sits under the story key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class StoryResponse {

    @SerializedName("story")
    private Story story;

    public Story getStory() {
        return story;
    }
}
