/*
 * JSON body for fetchStories: the locale, fixed at construction, and the paging token. The token
 * starts empty, which asks for the first page.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class StoriesRequest {

    @SerializedName("locale")
    private String locale;

    @SerializedName("pagetoken")
    private String pagetoken;

    public StoriesRequest(){
        this.locale = "en-GB";
        this.pagetoken = "";
    }

    public StoriesRequest setPagetoken(String pagetoken) {
        this.pagetoken = pagetoken;
        return this;
    }
}
