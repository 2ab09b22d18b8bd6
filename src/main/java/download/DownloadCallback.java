package download;

/**
 * Hears a download's progress. The methods run on the download thread, not the main thread.
 */
public interface DownloadCallback {
    /** The body length in bytes, -1 when the server does not say. */
    void onStart(long totalLength);

    /** progress is a percentage, 0 when the total length is unknown. */
    void onProgress(int progress, long currentLength, long totalLength);

    /** The saved file (a java.io.File). */
    void onSuccess(Object file);

    void onError(String msg);
}
