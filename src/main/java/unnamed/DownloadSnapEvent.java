/*
 * Analytics event named "Download Snap". Calling useImage or useVideo before send sets its
 * media_type attribute.
 */
package unnamed;

public class DownloadSnapEvent extends AnalyticsEvent {

    @Override
    public String getName() {
        return "Download Snap";
    }

    private DownloadSnapEvent setMediaType(String mediaType){
        putParam("media_type", mediaType);
        return this;
    }

    public DownloadSnapEvent useImage(){
        return setMediaType("image");
    }

    public DownloadSnapEvent useVideo(){
        return setMediaType("video");
    }

}
