package callback;

/**
 * Hears how a send or report ends: onSuccess, or error with the server code and message; finish
 * is called when the request is over either way.
 */
public interface ReportCallback {
    void onSuccess();

    void error(int code, String msg);

    void finish();
}
