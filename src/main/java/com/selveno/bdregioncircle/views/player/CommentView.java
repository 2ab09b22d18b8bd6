/*
 * Shows a bottom-sheet dialog that lists, pages and posts comments for one CircleItem. onCreate
 * resolves the views, pins the window to the bottom at full width and calls loadIntegralConfigs.
 * That method requests two integral config lists, wires the adapter and refresh layout, builds the
 * CommentPresenter and asks for the first page. The presenter's callback replaces or appends
 * adapter contents and advances page. Posting goes through an InputTextMsgDialog whose send
 * listener calls submitComment; a successful post reports integral events, updates the count and
 * posts a CircleCommentEvent. commentLoader exists only after onCreate, so paging and posting
 * depend on the dialog having been created.
 */
package com.selveno.bdregioncircle.views.player;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregioncircle.R;
import com.selveno.bdregioncircle.adapter.CircleCommentAdapter;
import com.selveno.bdregioncircle.entity.CircleComment;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import comment.CommentPresenter;

import event.CircleCommentEvent;

import java.util.List;

import account.AccountManager;

import integral.IntegralReporter;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;


public class CommentView extends AppCompatDialog implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public com.selveno.bdviews.refresh.CustomSmartRefreshLayout refreshLayout;
    /**
     * Next page to request. It starts at 1, is reset by onRefresh and advances only when a load
     * returns at least one comment.
     */
    public int page = 1;
    public int pageSize = 10;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public CircleCommentAdapter commentAdapter;
    public float ratio = 0;
    public CircleItem circleItem;
    public CommentPresenter commentLoader;
    public TextView remarkText;
    public BaseImageView closeButton;
    /**
     * Filled by the first IntegralDataLoader request. It stays null if that request fails or has
     * not answered yet, and then no report is made for it. As a raw List, it is cast to
     * IntegralConfig when iterated.
     */
    public List integralConfigs;
    /**
     * Filled by the second loader request. Unlike integralConfigs, it is reported only on a
     * successful post, not on code 201.
     */
    public List secondaryConfigs;
    public String hintText = "期待你的精彩评论";
    public TextView countText;
    public Context context;
    public CommentSentListener callback;
    /**
     * Counts the comments posted through this dialog. It is added to the item's comment count for
     * display.
     */
    private int sentCount = 0;

    public interface CommentSentListener {
        void onCommentSent();
    }

    public void setCallback(CommentSentListener callback) {
        this.callback = callback;
    }

    public CommentView(Context context, CircleItem circleItem) {
        super(context, R.style.BottomSheetDialogStyle);
        this.circleItem = circleItem;
        ToastUtil.init(context);
        this.context = context;
    }

    /**
     * Expects inputDialog to exist already; showReplyDialog creates it just before calling this.
     */
    private void showInputDialog() {
        inputDialog.show();
    }

    /**
     * Dismisses, cancels and drops the dialog, so the next showReplyDialog builds a new one. The
     * rebuild matters because the send listener keeps the parentComment and replyComment of the
     * call that created it.
     */
    private void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }


    /**
     * Besides the two config requests, completes the dialog's setup: listeners, adapter, refresh
     * callbacks, the presenter and the first comment load. It needs the views found in onCreate.
     */
    private void loadIntegralConfigs() {
        // Both error callbacks are empty, so a failed request leaves its list null.
        new IntegralDataLoader(getContext()).load(7, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                integralConfigs = list;

            }

            @Override
            public void error() {
            }
        });

        new IntegralDataLoader(getContext()).load(11, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                secondaryConfigs = list;

            }

            @Override
            public void error() {
            }
        });

        remarkText.setOnClickListener(this);
        countText.setText("" + circleItem.getComment());
        closeButton.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // The adapter routes reply viewing to the presenter with the comment's child paging
        // values, likes to handleComment, and reply taps to showReplyDialog without an anchor
        // view.
        commentAdapter = new CircleCommentAdapter(context, new CircleCommentAdapter.CommentActionListener() {
            @Override
            public void onViewReplies(CircleComment comment) {
                commentLoader.loadReplies(comment.getId(), comment.getDivcol(), comment.getChildrenPage(), comment.getChildrenSize());
            }

            @Override
            public void onApprove(CircleComment comment) {
                commentLoader.handleComment(comment);
            }

            @Override
            public void onReply(CircleComment parentComment, CircleComment replyComment) {
                showReplyDialog(null, parentComment, replyComment);
            }
        }, circleItem.getUserId());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(commentAdapter);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        commentLoader = new CommentPresenter(context, this, new CommentPresenter.Callback() {
            @Override
            public void onCommentUpdated(CircleComment comment) {
                commentAdapter.toggleLike(comment);
            }

            @Override
            public void onCommentsLoaded(List list, int i) {
                // When i is 1 the adapter contents are replaced; any other value appends.
                if (i == 1) {
                    commentAdapter.setComments(list);
                } else {
                    commentAdapter.appendComments(list);
                }
                // Example: page 1 returns 10 comments, so page becomes 2; if page 2 returns none,
                // page stays 2 and the next load-more asks for page 2 again.
                if (list != null && list.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    page = page + 1;
                }
            }

            @Override
            public void onRepliesLoaded(List list, int i, String s) {
                // Empty or null reply lists leave the adapter untouched.
                if (list != null && list.size() > 0) {
                    commentAdapter.updateReplies(list, i, s);
                }
            }

            @Override
            public void onLoadFinished() {
                // Both are finished because the same callback serves refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void error(int i, String s) {
                // Code 201 shows a pending-review notice and reports only the first config list,
                // using the shorter report call. Any other code shows s as a toast.
                if (i == 201) {
                    ToastUtil.show("提交成功，请耐心等待审核");
                    if (integralConfigs != null && !integralConfigs.isEmpty()) {
                        for (IntegralConfig config : (List<IntegralConfig>) integralConfigs) {
                            IntegralReporter.report(context, config.getId(), null, null);
                        }
                    }
                    return;
                }
                ToastUtil.show(s);
            }

            @Override
            public void onCommentSubmitted(CircleComment comment) {
                // Closing the input dialog here also drops it, so the next reply builds a fresh
                // one.
                dismissInputDialog();
                ToastUtil.show("发表评论成功");
                if (integralConfigs != null && !integralConfigs.isEmpty()) {
                    for (IntegralConfig config : (List<IntegralConfig>) integralConfigs) {
                        IntegralReporter.report(context, config.getId(), null, null, 0);
                    }
                }
                if (secondaryConfigs != null && !secondaryConfigs.isEmpty()) {
                    for (IntegralConfig config : (List<IntegralConfig>) secondaryConfigs) {
                        IntegralReporter.report(context, config.getId(), null, null, 0);
                    }
                }
                // A comment without a parent id goes to the top of the list; otherwise it is added
                // as a reply.
                if (comment.getParentId() == null) {
                    commentAdapter.prependComment(comment);
                } else {
                    commentAdapter.addReply(comment);
                }
                emptyText.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Shows the item's original count plus the comments sent from this dialog.
                sentCount++;
                // Example: an item that arrived with 12 comments shows 14 after two posts from
                // this dialog.
                countText.setText("" + (circleItem.getComment().intValue() + sentCount));
                if (callback != null) {
                    callback.onCommentSent();
                }
                // Lets any subscriber to CircleCommentEvent react to a new comment on this item
                // id.
                EventBus.getDefault().post(new CircleCommentEvent(circleItem.getId()));
            }
        });
        commentLoader.loadComments(circleItem.getId(), circleItem.getDivcol(), page, pageSize);
    }

    public InputTextMsgDialog inputDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_view);
        recyclerView = findViewById(R.id.recyclerview);
        emptyText = findViewById(R.id.no_remark);
        remarkText = findViewById(R.id.remark_text);
        closeButton = findViewById(R.id.close_btn);
        countText = findViewById(R.id.count);
        refreshLayout = findViewById(R.id.refresh);
        // Pins the dialog window to the bottom edge at full screen width, with height fitting its
        // content.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loadIntegralConfigs();
    }

    /**
     * Any exception from the scroll is printed and swallowed.
     */
    public void scrollByOffset(int scrollOffset) {
        try {
            recyclerView.smoothScrollBy(0, scrollOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void submitComment(String content, final CircleComment parentComment, final CircleComment replyComment) {
        // 检查用户是否登录
        if (!AccountManager.getInstance(getContext()).isLogin()) {
            // A user who is not logged in is sent to login, and the typed text is not posted.
            AppRouter.toLogin(context);
            return;
        }

        CommentItem commentItem = new CommentItem();
        commentItem.setId(circleItem.getId());
        commentItem.setDivcol(circleItem.getDivcol());
        commentItem.setContent(content);
        // A reply target takes precedence. When replyComment is set, only its id and divcol are
        // sent, even if parentComment is also given, as it is from the adapter's reply action.
        if (replyComment != null) {
            commentItem.setReplyComment(replyComment.getId());
            commentItem.setReplyDivcol(replyComment.getDivcol());
        } else if (parentComment != null) {
            commentItem.setParentDivcol(parentComment.getDivcol());
            commentItem.setParentId(parentComment.getId());
        }
        commentLoader.postComment(commentItem, true);
    }

    /**
     * Scrolled when the input dialog is opened from an anchor view. The dialog's dismiss callback
     * scrolls back by its negative.
     */
    public int scrollOffset;

    public final void showReplyDialog(View anchorView, final CircleComment parentComment, final CircleComment replyComment) {
        // Dropping the old dialog first means the check below always builds a new one, whose
        // listener captures this call's targets.
        dismissInputDialog();
        if (anchorView != null) {
            scrollOffset = anchorView.getTop();
            scrollByOffset(scrollOffset);
        }
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(context, com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String text) {
                    scrollByOffset(-scrollOffset);
                }

                @Override
                public void onTextSend(String msg) {
                    submitComment(msg, parentComment, replyComment);
                }
            });

        }
        // The hint names the reply target when there is one, otherwise the parent comment's
        // author. With neither, it falls back to hintText.
        if (parentComment != null) {
            if (replyComment != null) {
                inputDialog.setHint("回复 " + replyComment.getUserName() + "：");
            } else {
                inputDialog.setHint("回复 " + parentComment.getUserName() + "：");
            }
        } else {
            inputDialog.setHint(hintText);
        }
        showInputDialog();
    }

    @Override
    public void onClick(View v) {
        // The remark text opens a top-level comment input; the close button dismisses the sheet.
        if (v.getId() == R.id.remark_text) {
            showReplyDialog(null, null, null);
        } else if (v.getId() == R.id.close_btn) {
            this.dismiss();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // Requests the current value of page, which the presenter callback has already advanced
        // past the last non-empty page.
        commentLoader.loadComments(this.circleItem.getId(), this.circleItem.getDivcol(),page,  pageSize);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // With page reset to 1, the presenter callback replaces the list instead of appending to
        // it.
        page = 1;
        commentLoader.loadComments(this.circleItem.getId(), this.circleItem.getDivcol(), page, pageSize);
    }

}
