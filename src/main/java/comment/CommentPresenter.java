package comment;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdregioncircle.entity.CircleComment;

import java.util.List;

import callback.LoadCallback;
import circle.CircleVideoApi;
import network.ApiClient;
import request.CircleRequests;

/**
 * The comments of a region-circle video: pages of top-level comments and of the replies under
 * one, liking a comment, and posting a comment or reply. The callback hears each result; loads
 * and posts with showLoading start with onLoadStart and end with onLoadFinished.
 */
public class CommentPresenter {
    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public CommentPresenter(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    private CircleVideoApi api() {
        return ApiClient.getInstance(context).getRetrofit(false, false).create(CircleVideoApi.class);
    }

    public void loadComments(String id, String divcol, int page, int size) {
        callback.onLoadStart();
        CircleRequests.run(context, owner, api().getComments(id, divcol, page, size), new Listener<List<CircleComment>>(true) {
            @Override
            public void success(List<CircleComment> data) {
                callback.onCommentsLoaded(data, page);
            }
        });
    }

    public void loadReplies(String commentId, String divcol, int page, int size) {
        CircleRequests.run(context, owner, api().getReplies(commentId, divcol, page, size), new Listener<List<CircleComment>>(false) {
            @Override
            public void success(List<CircleComment> data) {
                callback.onRepliesLoaded(data, page, commentId);
            }
        });
    }

    /** Likes the comment, or unlikes it when the user liked it already. */
    public void handleComment(CircleComment comment) {
        CircleRequests.run(context, owner, api().likeComment(comment.getId(), comment.getDivcol(), comment.getMyLike() != 1),
                new Listener<Object>(false) {
                    @Override
                    public void success(Object data) {
                        callback.onCommentUpdated(comment);
                    }
                });
    }

    public void postComment(CommentItem comment, boolean showLoading) {
        if (showLoading) {
            callback.onLoadStart();
        }
        CircleRequests.run(context, owner, api().saveComment(comment), new Listener<CircleComment>(showLoading) {
            @Override
            public void success(CircleComment data) {
                callback.onCommentSubmitted(data);
            }
        });
    }

    private abstract class Listener<T> implements LoadCallback<T> {
        private final boolean loading;

        Listener(boolean loading) {
            this.loading = loading;
        }

        @Override
        public void error(int code, String msg) {
            callback.error(code, msg);
        }

        @Override
        public void finish() {
            if (loading) {
                callback.onLoadFinished();
            }
        }
    }

    public interface Callback {
        /** A like on the comment was taken; the comment still holds its state from before. */
        void onCommentUpdated(CircleComment comment);

        void onCommentsLoaded(List list, int page);

        void onRepliesLoaded(List list, int page, String commentId);

        void onLoadFinished();

        void onLoadStart();

        void error(int code, String msg);

        void onCommentSubmitted(CircleComment comment);
    }
}
