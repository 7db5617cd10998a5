/*
 * Wraps an OkHttp response body so that reading it reports progress to a DownloadProgressListener;
 * content type and length come from the wrapped body. source() builds the counting source once and
 * caches it, so every read shares one running total.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final DownloadProgressListener listener;
    private final ResponseBody body;
    private BufferedSource cachedSource;

    public ProgressResponseBody(ResponseBody body, final DownloadProgressListener listener) {

        this.body = body;
        this.listener = listener;

    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {

        if (cachedSource == null)
            cachedSource = Okio.buffer(wrapSource(body.source()));

        return cachedSource;

    }

    // wraps the source so every read reports the running byte count to the listener
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1 and adds nothing: reads of 8192, 4000 and -1 report
                // 8192, 12192, then 12192 with done true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }

        };
    }

}
