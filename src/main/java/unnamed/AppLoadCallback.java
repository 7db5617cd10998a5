/*
 * Receives AppLoadTask's outcome on the main thread: the app when an update exists, otherwise a
 * failure.
 */
package unnamed;

public interface AppLoadCallback {
    void onLoaded(AndroidApp app);
    void onLoadFailed();
}
