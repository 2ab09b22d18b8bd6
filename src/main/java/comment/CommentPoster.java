package comment;

import android.content.Context;

import com.selveno.bdcircle.entity.CommentAndReplyParam;

import callback.LoadCallback;
import request.CircleRequests;

/**
 * Posts comments on a circle post: a top-level comment, or a reply under a top-level comment
 * (parent) answering one of its comments (reply). The callback hears success with what was posted,
 * or error (201: accepted, waiting for review).
 */
public class CommentPoster {
    private final Context context;
    private final LoadCallback<CommentAndReplyParam> callback;

    public CommentPoster(Context context, LoadCallback<CommentAndReplyParam> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void postComment(String id, String divcol, String content) {
        post(new CommentAndReplyParam(id, divcol, content, null, null, null, null));
    }

    public void postReply(String id, String divcol, String content, String parentId, String parentDivcol,
                          String replyId, String replyDivcol) {
        post(new CommentAndReplyParam(id, divcol, content, parentId, parentDivcol, replyId, replyDivcol));
    }

    private void post(CommentAndReplyParam param) {
        CircleRequests.run(context, CircleRequests.api(context).saveComment(param), new LoadCallback<Object>() {
            @Override
            public void success(Object data) throws java.io.UnsupportedEncodingException, org.json.JSONException {
                callback.success(param);
            }

            @Override
            public void error(int code, String msg) {
                callback.error(code, msg);
            }

            @Override
            public void finish() {
                callback.finish();
            }
        });
    }
}
