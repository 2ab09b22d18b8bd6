package callback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Hears how a load ends: success with its data, or error with the server code and message; finish
 * is called when the request is over either way.
 */
public interface LoadCallback<T> {
    void success(T data) throws UnsupportedEncodingException, JSONException;

    void error(int code, String msg);

    void finish();
}
