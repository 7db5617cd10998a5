/*
 * Gson model of one screenshot, holding its image URL and its order value; Serializable so it
 * travels inside AndroidApp.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppScreenshot implements Serializable {

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("order")
    private long order;

    public String getImageUrl() {
        return imageUrl;
    }

    public long getOrder() {
        return order;
    }
}
