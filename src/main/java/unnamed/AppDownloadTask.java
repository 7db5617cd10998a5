/*
 * Downloads one app's latest APK on a background thread and reports either the saved file or the
 * exception to a DownloadCallback on the main thread. The constructor builds a service whose
 * OkHttp client wraps every response body in ProgressResponseBody, so the listener sees byte
 * counts while downloadApk copies the stream into the file that AppFileManager provides. The
 * result type is Object so a File and an Exception can share it, and onPostExecute tells them
 * apart by type.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AppDownloadTask extends AsyncTask<Void, Void, Object> {

    private Context context;
    private AndroidApp app;
    private DownloadCallback callback;
    private DownloadProgressListener listener;

    private AppsService downloadService;

    public interface DownloadCallback {
        void onError(Exception e);
        void onDownloaded(File file);
    }

    public AppDownloadTask(Context context, AndroidApp app, DownloadCallback callback, DownloadProgressListener listener) {

        this.context = context;
        this.app = app;
        this.callback = callback;
        this.listener = listener;

        // wrap response bodies so download progress is reported to the listener
        this.downloadService = ApiFactory.createService(context, new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                        // As a network interceptor it wraps the body as read off the network, so
                        // progress counts actual transferred bytes.
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), AppDownloadTask.this.listener))
                                .build();
            }
        }).build());

    }

    @Override
    protected Object doInBackground(Void... voids) {

        return downloadApk(voids);

    }

    protected Object downloadApk(Void... voids) {

        File apkFile;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {

            AppVersion latestVersion = this.app.getLatestVersion();
            // A missing version fails before any file is created and is returned like any other
            // error.
            if(latestVersion == null) { throw new NullPointerException("AndroidApp Latest Version is Null"); }
            // Creates the target file, and throws if the app name would resolve outside the apps
            // directory.
            apkFile = AppFileManager.getInstance().getApkFile(this.app);
            // Executes synchronously, since this already runs in the background; the copy pulls
            // the stream through the progress wrapper.
            inputStream = downloadService.getAppFromUrl(latestVersion.getDownloadUrl()).execute().body().byteStream();
            outputStream = new FileOutputStream(apkFile);
            org.apache.commons.io.IOUtils.copy(inputStream, outputStream);

        } catch (Exception e) {
            // Returned rather than thrown, so onPostExecute can pass it to onError.
            return e;
        } finally {
            // Runs on success and failure alike; commons-io closeQuietly accepts a stream left
            // null by an early failure.
            org.apache.commons.io.IOUtils.closeQuietly(inputStream);
            org.apache.commons.io.IOUtils.closeQuietly(outputStream);
        }

        return apkFile;

    }

    @Override
    protected void onPostExecute(Object object) {
        if(callback != null) {
            if(object instanceof File) {
                callback.onDownloaded((File) object);
            } else if(object instanceof Exception) {
                callback.onError((Exception) object);
            }
        }
    }

}
