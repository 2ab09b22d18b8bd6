package presenter;

import android.content.Context;

import callback.LoadCallback;
import request.CircleRequests;

/**
 * Sends a user's actions on a circle post: like, collect, follow its author, delete it. Each
 * request's result reaches the listener only when the server took it, with the new state.
 */
public class InteractionManager {
    private final Context context;
    private final InteractionListener listener;

    public InteractionManager(Context context, InteractionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void like(String id, String divcol, boolean like) {
        CircleRequests.run(context, CircleRequests.api(context).like(id, divcol, like), new Result() {
            @Override
            public void success(Object data) {
                listener.onLike(id, divcol, like);
            }
        });
    }

    public void collect(String id, String divcol, boolean collect) {
        CircleRequests.run(context, CircleRequests.api(context).collect(id, divcol, collect), new Result() {
            @Override
            public void success(Object data) {
                listener.onCollect(id, collect);
            }
        });
    }

    public void follow(String userId, boolean follow) {
        CircleRequests.run(context, CircleRequests.api(context).follow(userId, follow), new Result() {
            @Override
            public void success(Object data) {
                listener.onFollow(userId, follow);
            }
        });
    }

    public void delete(String id, String divcol) {
        CircleRequests.run(context, CircleRequests.api(context).delete(id, divcol), new Result() {
            @Override
            public void success(Object data) {
                listener.onDelete(id);
            }
        });
    }

    /** Hands errors and the end of a request to the listener. */
    private abstract class Result implements LoadCallback<Object> {
        @Override
        public void error(int code, String msg) {
            listener.error(code, msg);
        }

        @Override
        public void finish() {
            listener.finish();
        }
    }

    /** Hears the accepted actions (the boolean is the new state), errors, and each request's end. */
    public interface InteractionListener {
        void onLike(String id, String divcol, boolean liked);

        void onCollect(String id, boolean collected);

        void onFollow(String userId, boolean followed);

        void onDelete(String id);

        void error(int code, String msg);

        default void finish() {
        }
    }
}
