/*
 * Analytics event named "Download Story"; allSnaps records, as the action attribute, a download of
 * every snap in a story.
 */
package unnamed;

public class DownloadStoryEvent extends AnalyticsEvent {

    @Override
    public String getName() {
        return "Download Story";
    }

    private DownloadStoryEvent setAction(String action){
        putParam("action", action);
        return this;
    }

    public DownloadStoryEvent allSnaps(){
        return setAction("Download all Snaps");
    }

}
