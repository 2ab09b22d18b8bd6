package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import api.RegionLiveApi;
import network.ApiClient;
import presenter.BasePresenter;

/** The chat of a region or user live room or a replay: loads pages, sends, deletes, likes. */
public class CommentPresenter {
    public interface Callback {
        void onSendSuccess();

        void onDeleteSuccess();

        /** One page of comments, newest first. */
        void onCommentsLoaded(List response);

        void onLoadFinished();

        void error(int code, String msg);

        void onLikeSuccess();
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public CommentPresenter(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    private RegionLiveApi api() {
        return ApiClient.getInstance(context).getRetrofit().create(RegionLiveApi.class);
    }

    /** Loads a page of comments older than lastTime (ms as text; null for the newest). */
    public void loadComments(String liveId, int page, int size, String lastTime) {
        new Request() {
            @Override
            void onSuccess(Object data) {
                callback.onCommentsLoaded((List) data);
            }

            @Override
            public void onFinish() {
                callback.onLoadFinished();
            }
        }.execute(api().getComments(liveId, page, size, lastTime));
    }

    /** Sends a comment: type 2 to a live room, 3 to a replay. */
    public void sendComment(String liveId, String content, int type) {
        new Request() {
            @Override
            void onSuccess(Object data) {
                callback.onSendSuccess();
            }
        }.execute(api().sendComment(liveId, content, type));
    }

    public void deleteComment(String id, String divcol) {
        new Request() {
            @Override
            void onSuccess(Object data) {
                callback.onDeleteSuccess();
            }
        }.execute(api().deleteComment(id, divcol));
    }

    /** Likes a live session (type 0) or a replay (type 1). */
    public void like(String id, int type) {
        new Request() {
            @Override
            void onSuccess(Object data) {
                callback.onLikeSuccess();
            }
        }.execute(api().like(id, type));
    }

    /** One request: a code-200 answer to onSuccess, anything else to the callback's error. */
    private abstract class Request extends BasePresenter {
        Request() {
            super(CommentPresenter.this.context, CommentPresenter.this.owner);
        }

        abstract void onSuccess(Object data);

        @Override
        public void onResult(Result result) {
            if (result.getCode() != null && result.getCode() == 200) {
                onSuccess(result.getData());
            } else {
                callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onNetworkError() {
            callback.error(-1, "网络连接失败");
        }

        @Override
        public void onFailure(String msg) {
            callback.error(-1, msg);
        }
    }
}
