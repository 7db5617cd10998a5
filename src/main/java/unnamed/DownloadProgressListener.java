/*
 * Receives the running byte total, the body's content length, and whether the stream has ended.
 */
package unnamed;

public interface DownloadProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
