package comment;

import android.content.Context;

import com.selveno.bdcircle.entity.CommentItem;

import java.util.List;

import callback.LoadCallback;
import request.CircleRequests;

/**
 * Loads the comments of a circle post: pages of top-level comments (page 1 is a refresh) and pages
 * of the replies under one of them. The callback hears each page, errors, and the end of each
 * request.
 */
public class CommentDataLoader {
    private final Context context;
    private final CommentLoadCallback callback;

    public CommentDataLoader(Context context, CommentLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestComments(String id, String divcol, int page, int size) {
        CircleRequests.run(context, CircleRequests.api(context).getComments(id, divcol, page, size),
                new Listener() {
                    @Override
                    public void success(List<CommentItem> data) {
                        callback.onCommentsLoaded(data, page == 1);
                    }
                });
    }

    public void requestReplies(String commentId, String divcol, int page, int size) {
        CircleRequests.run(context, CircleRequests.api(context).getReplies(commentId, divcol, page, size),
                new Listener() {
                    @Override
                    public void success(List<CommentItem> data) {
                        callback.onRepliesLoaded(commentId, data, page == 1);
                    }
                });
    }

    private abstract class Listener implements LoadCallback<List<CommentItem>> {
        @Override
        public void error(int code, String msg) {
            callback.error(code, msg);
        }

        @Override
        public void finish() {
            callback.finish();
        }
    }

    /** refresh is true for page 1, whose list replaces what is shown. */
    public interface CommentLoadCallback {
        void onCommentsLoaded(List<CommentItem> list, boolean refresh);

        void onRepliesLoaded(String commentId, List<CommentItem> list, boolean refresh);

        void error(int code, String msg);

        void finish();
    }
}
