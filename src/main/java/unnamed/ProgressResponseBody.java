package unnamed;

public class ProgressResponseBody extends aff {

    private final DownloadProgressListener listener;
    private final aff body;
    private agu cachedSource;

    public ProgressResponseBody(aff body, final DownloadProgressListener listener) {

        this.body = body;
        this.listener = listener;

    }

    @Override
    public aex a() {
        return body.a();
    }

    @Override
    public long b() {
        return body.b();
    }

    @Override
    public agu c() {

        if (cachedSource == null)
            cachedSource = ahb.a(wrapSource(body.c()));

        return cachedSource;

    }

    // wraps the source so every read reports the running byte count to the listener
    private ahi wrapSource(ahi source) {
        return new agx(source) {

            long totalBytesRead = 0L;

            @Override
            public long a(ags sink, long byteCount) {
                long bytesRead = super.a(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    listener.onProgress(totalBytesRead, body.b(), bytesRead == -1);
                }
                return bytesRead;
            }

        };
    }

}
