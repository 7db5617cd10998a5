/*
 * Downloads the snaps of a story one after another on a background thread, saves each to its file
 * and asks the application to scan it as an image or a video. After each attempt it publishes a
 * DownloadStats snapshot of downloaded, failed and remaining counts, which reportProgress hands to
 * the listener along with the story's snap count. The final snapshot goes to onDone. Calling
 * cancel stops the loop before the next snap.
 */
package unnamed;

import android.os.AsyncTask;

import com.norvira.snapstorydownloader.SnapStoryDownloaderApplication;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SnapDownloadTask extends AsyncTask<Void, SnapDownloadTask.DownloadStats, SnapDownloadTask.DownloadStats> {

    public interface DownloadListener {
        void onProgress(int total, int downloaded, int failed);
        void onDone(DownloadStats stats);
    }

    private Story story;
    private DownloadListener listener;
    /**
     * volatile so that a cancel() made on the UI thread is seen by the loop on the background
     * thread.
     */
    private volatile boolean cancelled;

    public SnapDownloadTask(final Story story, final DownloadListener listener) {
        this.story = story;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(DownloadStats result) {
        reportResult(result);
    }

    @Override
    protected void onProgressUpdate(DownloadStats[] values) {
        reportProgress(values);
    }

    @Override
    protected DownloadStats doInBackground(Void... params) {
        return downloadStory(params);
    }

    protected DownloadStats downloadStory(Void... params) {
        int downloaded = 0;
        int failed = 0;
        // Starts at the snap count and drops by one per attempt, whether it succeeds or fails.
        int remaining = story.getSnaps().size();
        for (Snap snap : story.getSnaps()) {

            // Checked only between snaps, so a copy in progress still finishes. With 5 snaps and a
            // cancel during the third, the third completes and the result shows remaining 2.
            if (cancelled) {
                break; // stop when cancelled
            }

            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                File file = SnapStoryDownloaderApplication.createStoryFile(story, snap);
                inputStream = ApiClient.createApi().request(snap.getMedia().getMediaUrl()).execute().body().byteStream();
                fileOutputStream = new FileOutputStream(file);
                IOUtils.copy(inputStream, fileOutputStream);

                if (SnapMediaTypes.isImage(snap)) {
                    SnapStoryDownloaderApplication.scanImage(file);
                } else if (SnapMediaTypes.isVideo(snap)) {
                    SnapStoryDownloaderApplication.scanVideo(file);
                }

                downloaded++;
                remaining--;
            } catch (Throwable e) {
                failed++;
                remaining--;
            } finally {
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(fileOutputStream);
                // In finally, so every attempt, failed or not, publishes exactly one progress
                // update.
                publishProgress(new DownloadStats(downloaded, failed, remaining));
            }
        }
        return new DownloadStats(downloaded, failed, remaining);
    }

    protected void reportProgress(DownloadStats[] values) {
        if (listener != null) {
            final DownloadStats stats = values[0];
            // The single snapshot passed to publishProgress is read; the total reported is the
            // full snap count, not the remaining count.
            listener.onProgress(story.getSnaps().size(), stats.getDownloaded(), stats.getFailed());
        }
    }

    protected void reportResult(DownloadStats stats) {
        if (listener != null) {
            listener.onDone(stats);
        }
    }

    /**
     * Sets only this task's flag and does not call AsyncTask.cancel(boolean), so onPostExecute
     * still delivers the partial stats.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Immutable snapshot of the counts, for example 2 downloaded, 1 failed and 2 remaining for a
     * five-snap story after three attempts.
     */
    public static class DownloadStats {
        private int downloaded;
        private int failed;
        private int remaining;

        public DownloadStats(final int downloaded, final int failed, final int remaining) {
            this.downloaded = downloaded;
            this.failed = failed;
            this.remaining = remaining;
        }

        public int getDownloaded() {
            return downloaded;
        }

        public int getFailed() {
            return failed;
        }

        public int getRemaining() {
            return remaining;
        }
    }

}
