package callback;

/**
 * Hears how a request made for a screen ends when it fails: error with the server code and message;
 * finish is called when the request is over either way.
 */
public interface ViewCallback {
    void error(int code, String msg);

    void finish();
}
