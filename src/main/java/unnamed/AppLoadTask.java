/*
 * Looks up one app by package name in the background and passes it to an AppLoadCallback only when
 * PackageUtils reports an update for it. An HTTP failure, a server error, any exception or the
 * absence of an update all end in onLoadFailed.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import retrofit2.Response;

public class AppLoadTask extends AsyncTask<Void, Void, Object> {

    private Context context;
    private String appId;
    private AppLoadCallback callback;

    public AppLoadTask(Context context, String appId, AppLoadCallback callback) {
        this.context = context;
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {

            // Synchronous execute, because doInBackground runs off the main thread.
            Response<AppLookupResponse> response = ApiFactory.createService(context).getAppByPackage(appId, PackageUtils.getVersionCode(context, appId)).execute();
            if(!response.isSuccessful()) { throw new Exception(response.raw().toString()); }
            AppLookupResponse lookupResponse = response.body();
            if(!lookupResponse.isOk()) { throw new Exception(lookupResponse.getMessage()); }
            AndroidApp app = lookupResponse.getApp();

            // only return app if update is available
            return PackageUtils.isUpdateAvailable(context, app)? app : null;

        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        if(callback != null) {
            if(o instanceof AndroidApp) {
                callback.onLoaded((AndroidApp) o);
            } else {
                // Covers both an exception and a null result, so the callback cannot tell "no
                // update" from an error.
                callback.onLoadFailed();
            }
        }
    }

}
