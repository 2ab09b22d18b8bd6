package callback;

import java.util.List;

/**
 * Hears how a list load ends: onSuccess with the list, or error with the server code and message;
 * finish is called when the request is over either way.
 */
public interface CircleListCallback {
    void onSuccess(List list);

    void error(int code, String msg);

    void finish();
}
