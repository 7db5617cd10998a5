package unnamed;

import java.io.Serializable;

public class AppScreenshot implements Serializable {

    @sm(a = "image_url")
    private String imageUrl;

    @sm(a = "order")
    private long order;

    public String getImageUrl() {
        return imageUrl;
    }

    public long getOrder() {
        return order;
    }
}
