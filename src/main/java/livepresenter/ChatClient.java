package livepresenter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregionlive.entity.CoversationItem;

import org.json.JSONException;
import org.json.JSONObject;

import api.LiveApiService;
import api.RegionLiveApi;
import json.GsonHolder;
import network.ApiClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import presenter.BasePresenter;

/**
 * The chat connection of a region or user live room. connect asks the backend where
 * the room socket is and joins the room as the signed-in user; the room's frames {code, eventType,
 * data} reach the listener on the main thread: 4001 a comment, 4002 a notice, 4003 the like count,
 * 4004 the online count, 4005 a changed comment. A connection that drops without disconnect is
 * reported through onDisconnected.
 */
public class ChatClient {
    public static final int EVENT_COMMENT = 4001;
    public static final int EVENT_NOTICE = 4002;
    public static final int EVENT_LIKES = 4003;
    public static final int EVENT_ONLINE = 4004;
    public static final int EVENT_CHANGED = 4005;

    /** Hears the room. */
    public interface Listener {
        void onMessageReceived(CoversationItem item);

        void onCommentReceived(CoversationItem item);

        void onLikeCountChanged(CoversationItem item);

        void onOnlineCountChanged(int count);

        void onDisconnected();
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private WebSocket socket;
    private String room;
    /** Counts joins, so events of a connection left since are dropped. */
    private int generation;
    private volatile boolean open;

    private ChatClient(Activity activity) {
        this.activity = activity;
    }

    /** A chat connection for the screen (not yet connected). */
    public static ChatClient get(Activity activity) {
        return new ChatClient(activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Joins the chat of the room liveId (leaving any other first). */
    public void connect(String liveId) {
        disconnect();
        room = liveId;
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

    private void open(String address, final int joined) {
        User user = UserSave.getUser(activity);
        String url = Uri.parse(address).buildUpon()
                .appendQueryParameter("liveId", room)
                .appendQueryParameter("userId", user == null ? "" : user.getId())
                .build().toString();
        socket = HTTP.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                open = true;
                handler.post(() -> {
                    if (joined == generation) {
                        enter();
                    }
                });
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                handler.post(() -> {
                    if (joined == generation && !activity.isDestroyed()) {
                        dispatch(text);
                    }
                });
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                dropped(joined);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                dropped(joined);
            }
        });
    }

    /** Tells the room that this member joined, so every member hears the new online count. */
    private void enter() {
        new BasePresenter(activity, null) {
            @Override
            public void onResult(Result result) {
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
        }.execute(ApiClient.getInstance(activity).getRetrofit().create(RegionLiveApi.class).enter(room));
    }

    private void dropped(final int joined) {
        handler.post(() -> {
            if (joined == generation) {
                open = false;
            }
            if (joined == generation && listener != null && !activity.isDestroyed()) {
                listener.onDisconnected();
            }
        });
    }

    private void dispatch(String text) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject frame = new JSONObject(text);
            JSONObject data = frame.optJSONObject("data");
            switch (frame.optInt("eventType")) {
                case EVENT_COMMENT:
                case EVENT_CHANGED:
                    listener.onCommentReceived(item(data));
                    break;
                case EVENT_NOTICE:
                    listener.onMessageReceived(item(data));
                    break;
                case EVENT_LIKES:
                    listener.onLikeCountChanged(item(data));
                    break;
                case EVENT_ONLINE:
                    listener.onOnlineCountChanged(data == null ? 0 : data.optInt("count"));
                    break;
                default:
                    break;
            }
        } catch (JSONException ignored) {
        }
    }

    private static CoversationItem item(JSONObject data) {
        String json = data == null ? "{}" : data.toString();
        return GsonHolder.getInstance().getGson().fromJson(json, CoversationItem.class);
    }

    /**
     * Whether the chat is open; with a room id, whether it is open on that room ("" for any).
     */
    public boolean isConnected(String liveId) {
        return open && (liveId == null || liveId.isEmpty() || liveId.equals(room));
    }

    /** Leaves the room; a drop after this is not reported. */
    public void disconnect() {
        generation++;
        open = false;
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }
}
