/*
 * Analytics event named "View Snap"; image or video sets the media_type attribute before send.
 */
package unnamed;

public class ViewSnapEvent extends AnalyticsEvent {

    @Override
    public String getName() {
        return "View Snap";
    }

    private ViewSnapEvent setMediaType(String mediaType){
        putParam("media_type", mediaType);
        return this;
    }

    public ViewSnapEvent image(){
        return setMediaType("image");
    }

    public ViewSnapEvent video(){
        return setMediaType("video");
    }

}
