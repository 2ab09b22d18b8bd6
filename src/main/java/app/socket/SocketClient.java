/*
 * Holds one WebSocket connection authenticated by the logged-in user's id and relays its events to
 * a SocketCallback. Calls must go connect, then listen: connect creates the connection and listen
 * starts it with the listener, which forwards open, text message, failure and close events. send
 * and close act on the current connection and do nothing when none exists.
 */
package app.socket;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import java.util.Objects;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import app.router.AppRouter;
import app.network.WebSocketConnection;
import toast.ToastUtil;

public class SocketClient {
    public final String tag = SocketClient.class.getName();
    public final String path = "oawebsocket?token=";

    /**
     * Shared by getInstance; the first Activity passed to it is kept for all later calls.
     */
    public static SocketClient instance;
    public SocketCallback callback;
    public WebSocketConnection socket;

    public final Activity activity;

    public SocketClient(@NonNull Activity activity) {
        this.activity = activity;
    }

    public static SocketClient getInstance(Activity activity) {
        if (instance == null) {
            instance = new SocketClient(activity);
        }

        return instance;
    }

    public void connect() {
        // Without a saved user no connection is made: the user is told to log in and the community
        // web page is opened.
        User user = UserSave.getUser(activity);

        if (user == null) {
            ToastUtil.show("请先登录");
            AppRouter.openCommunityWeb(activity);
        } else {
            // Closes any earlier connection before replacing it, so repeated connect calls leave
            // one active socket.
            close();
            // The user id is appended to the "oawebsocket?token=" path, e.g. id 42 gives
            // "oawebsocket?token=42".
            socket = new WebSocketConnection(path + user.getId(), "https");
        }
    }

    public boolean send(String content) {
        // Returns false when connect has not created a socket yet, as well as when the connection
        // refuses the message.
        return socket != null && socket.send(content);
    }

    public void close() {
        if (socket == null) {
            return;
        }

        socket.close();
    }

    public void listen() {
        // Does nothing before connect has created a socket.
        if (socket == null) {
            return;
        }

        socket.start(new WebSocketListener() {
            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                if (callback != null) {
                    callback.onClosed2();
                }
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                Objects.toString(response);
                Objects.toString(t);

                if (callback != null) {
                    // The HTTP response message is preferred when the server answered; otherwise
                    // the exception message is passed, which may be null.
                    if (response != null) {
                        callback.onFailure2(response.message());
                    } else {
                        callback.onFailure2(t.getMessage());
                    }
                }
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                if (callback != null) {
                    callback.onMessage2(text);
                }
            }

            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                if (callback != null) {
                    callback.onOpen2();
                }
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                // Binary frames are not forwarded to the callback; only text messages reach
                // onMessage2.
                Objects.toString(bytes);

                super.onMessage(webSocket, bytes);
            }
        });
    }

    public void setCallback(SocketCallback value) {
        callback = value;
    }

    public interface SocketCallback {
        void onClosed2();

        void onFailure2(String text);

        void onMessage2(String text);

        void onOpen2();
    }
}
