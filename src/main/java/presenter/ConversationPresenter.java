/*
 * Sends a conference's chat requests, building a new BasePresenter for each call: loadHistory,
 * sendMessage and signIn each build their ConferenceApi request and pass it to run with a success
 * action. run turns code 200 into that action, and turns any other code, a network error or a
 * failure into listener.error, with -1 where there is no server code. Only history requests also
 * report onLoadFinished from onFinish, so the other two calls leave the listener's loading state
 * alone.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.ConferenceApi;
import io.reactivex.rxjava3.core.Single;
import network.ApiClient;

/**
 * The chat of a conference: pages of its history, sending a message (which comes back through the
 * chat socket) and signing in to the open sign-in.
 */
public class ConversationPresenter {
    private final Context context;
    private final LifecycleOwner owner;
    private final ConversationListener listener;

    public ConversationPresenter(Context context, ConversationListener listener) {
        this.context = context;
        // The owner is set only when the context itself is a LifecycleOwner; otherwise null goes
        // to BasePresenter.
        this.owner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
        this.listener = listener;
    }

    private ConferenceApi api() {
        // A new ConferenceApi proxy is created for each request from the Retrofit that
        // ApiClient.getInstance hands out.
        return ApiClient.getInstance(context).getRetrofit().create(ConferenceApi.class);
    }

    /** Messages sent before dateStr ("yyyy-MM-dd HH:mm:ss"; null = now), newest first; then onLoadFinished. */
    public void loadHistory(String conferenceId, int pageNum, int pageSize, String dateStr) {
        // Passing true makes onFinish call onLoadFinished; the data is cast to a raw List
        // unchecked, so a 200 with null data reaches onHistoryLoaded as null.
        run(api().getMessages(conferenceId, pageNum, pageSize, dateStr), data -> listener.onHistoryLoaded((List) data), true);
    }

    public void sendMessage(String conferenceId, String content) {
        run(api().sendMessage(conferenceId, content), data -> listener.onSent(), false);
    }

    public void signIn(String conferenceId) {
        run(api().signIn(conferenceId), data -> listener.onSignedIn(), false);
    }

    private interface Success {
        void on(Object data);
    }

    /**
     * Wraps one request in an anonymous BasePresenter bound to this context and owner; success
     * gets result.getData() only on code 200, and finish decides whether onFinish reports
     * onLoadFinished.
     */
    private <T extends Result<?>> void run(Single<T> request, Success success, boolean finish) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    success.on(result.getData());
                } else {
                    // A null code becomes -1, which is also the code used for network errors and
                    // failures below.
                    listener.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
                if (finish) {
                    listener.onLoadFinished();
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors carry the app's own string resource as the message, not a server
                // text.
                listener.error(-1, context.getString(R.string.net_error_network));
            }

            @Override
            public void onFailure(String msg) {
                listener.error(-1, msg);
            }
        }.execute(request);
    }

    public interface ConversationListener {
        void onHistoryLoaded(List rows);

        /** The history request ended, with or without rows. */
        void onLoadFinished();

        void onSignedIn();

        void error(int code, String msg);

        void onSent();
    }
}
