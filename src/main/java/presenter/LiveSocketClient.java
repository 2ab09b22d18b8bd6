package presenter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.selveno.bdconnector.entity.Result;

import api.LiveApiService;
import network.ApiClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The socket of a live room. connect asks the backend where the room socket is, then joins the room
 * of liveId as userId ("" when signed out); every text frame the room sends (JSON {eventType, data})
 * goes to the listener on the main thread. disconnect leaves the room; reconnect joins the last room
 * again when the socket is not open.
 */
public class LiveSocketClient {

    /** Hears the frames of the room. */
    public interface Listener {
        void onMessage(String text);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    private String liveId;
    private String userId;
    private Listener listener;
    /** Counts joins, so frames of a room left since are dropped. */
    private int generation;
    private volatile boolean open;

    public LiveSocketClient(Activity activity) {
        this.activity = activity;
    }

    public void connect(String liveId, String userId, Listener listener) {
        disconnect();
        this.liveId = liveId;
        this.userId = userId;
        this.listener = listener;
        final int joined = generation;
        new BasePresenter(activity, null) {
            @Override
            public void onResult(Result result) {
                if (joined == generation && result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    open((String) result.getData(), joined);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailure(String msg) {
            }
        }.execute(ApiClient.getInstance(activity).getRetrofit().create(LiveApiService.class).getSocketAddress());
    }

    private void open(String address, int joined) {
        String url = Uri.parse(address).buildUpon()
                .appendQueryParameter("liveId", liveId)
                .appendQueryParameter("userId", userId == null ? "" : userId)
                .build().toString();
        final Listener target = listener;
        socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                open = true;
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                handler.post(() -> {
                    if (joined == generation && !activity.isDestroyed()) {
                        target.onMessage(text);
                    }
                });
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                if (webSocket == socket) {
                    open = false;
                }
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                if (webSocket == socket) {
                    open = false;
                }
            }
        });
    }

    public boolean isConnected() {
        return open;
    }

    /** Leaves the room; the room and listener are kept for reconnect. */
    public void disconnect() {
        generation++;
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        open = false;
    }

    public void reconnect() {
        if (liveId != null && listener != null && !open) {
            connect(liveId, userId, listener);
        }
    }
}
