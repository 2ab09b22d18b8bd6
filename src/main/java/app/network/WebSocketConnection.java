package app.network;

import android.text.TextUtils;

import config.AppConfig;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One websocket to the backend at a path of the app's url setting. A url setting that carries a
 * scheme ("http://localhost:8080") is used as it is; a bare host gets the scheme given here. An
 * empty or invalid url setting gives a socket that fails at start (listener.onFailure).
 */
public class WebSocketConnection {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final String NO_BACKEND = "https://backend.invalid/";

    private final String url;
    private WebSocket webSocket;

    public WebSocketConnection(String path, String scheme) {
        String host = AppConfig.getInstance().getUrl();
        String base = TextUtils.isEmpty(host) ? NO_BACKEND : host.contains("://") ? host : scheme + "://" + host;
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        url = (HttpUrl.parse(base.replaceFirst("(?i)^ws(s?)://", "http$1://")) == null ? NO_BACKEND : base) + path;
    }

    /** Opens the socket; its events go to the listener on OkHttp's thread. */
    public void start(WebSocketListener listener) {
        webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), listener);
    }

    /** Queues a text message; false when the socket was never started or is closing or closed. */
    public boolean send(String text) {
        return webSocket != null && webSocket.send(text);
    }

    /** Closes the socket normally (code 1000). */
    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }
}
