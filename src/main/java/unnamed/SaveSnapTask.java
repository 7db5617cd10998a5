/*
 * Downloads one snap's media on a background thread into the file the application creates for it,
 * and reports the outcome to a SaveCallback on the UI thread. doInBackground returns null on
 * success or the caught Throwable, and onPostExecute turns that into onSaved or onError.
 */
package unnamed;

import android.os.AsyncTask;

import com.norvira.snapstorydownloader.SnapStoryDownloaderApplication;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SaveSnapTask extends AsyncTask<Void, Throwable, Throwable> {

    public interface SaveCallback {
        void onSaved();
        void onError(Throwable throwable);
    }

    private Story story;
    private Snap snap;
    private SaveCallback callback;

    public SaveSnapTask(final Story story, final Snap snap, final SaveCallback callback) {
        this.story = story;
        this.snap = snap;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Throwable result) {
        onResult(result);
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        return saveInBackground(params);
    }

    /**
     * Any failure in file creation, the request or the copy, including a null response body, is
     * caught and returned rather than thrown.
     */
    protected Throwable saveInBackground(Void... params) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File file = SnapStoryDownloaderApplication.createStoryFile(story, snap);
            inputStream = ApiClient.createApi().request(snap.getMedia().getMediaUrl()).execute().body().byteStream();
            fileOutputStream = new FileOutputStream(file);
            IOUtils.copy(inputStream, fileOutputStream);
            return null;
        } catch (Throwable throwable) {
            return throwable;
        } finally {
            // Either stream may still be null if an earlier step failed; closeQuietly accepts null
            // and swallows close errors.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    protected void onResult(Throwable result) {
        // With no callback the result is dropped.
        if (callback != null) {
            if (result != null) {
                callback.onError(result);
            } else {
                callback.onSaved();
            }
        }
    }

}
