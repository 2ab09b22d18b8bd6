/*
 * A LinearLayout panel that lists comments for one target, pages through them, and lets a
 * logged-in user post comments or replies through an input dialog. Construction inflates the
 * layout, starts two independent integral config loads, and wires the refresh layout,
 * commentPresenter and commentAdapter together. Call loadComments to set targetId and targetType
 * before any refresh or load-more, or those requests carry nulls. The page field is shared: loads
 * advance it and refreshes reset it. After a post, the replyPresenter callback reports integral
 * configs, reloads the affected comments or replies, and posts a CommentPostedEvent.
 */
package com.selveno.bdcircle.views;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.adapter.CommentDialogFirstAdapter;
import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.router.AppRouter;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import event.CommentPostedEvent;

import account.AccountManager;

import integral.IntegralReporter;

/**
 * The view registers itself as the refresh and load-more listener, so pull gestures call onRefresh
 * and onLoadMore below.
 */
public class CommentRightView extends LinearLayout implements OnRefreshListener, OnLoadMoreListener {
    public Context context;
    
    public ImageView closeButton;
    public RecyclerView recyclerView;
    public RelativeLayout commentLayout;
    public CustomSmartRefreshLayout refreshLayout;
    public CommentDialogFirstAdapter commentAdapter;
    public comment.CommentDataLoader commentPresenter;
    public comment.CommentPoster replyPresenter;
    public InputTextMsgDialog inputDialog;

    /**
     * Used both as the per-request count and as the multiplier when a post reloads everything
     * already shown.
     */
    public final int pageSize = 10;
    //加载子评论，默认为5条
    public final int replySize = 5;

    /**
     * Next page to request, starting at 1. It advances only after a non-empty result and is reset
     * by loadComments and onRefresh; after pages 1 and 2 both return items it is 3.
     */
    public int page = 1;
    public String targetId;
    public String targetType;

    /**
     * Both lists stay null until their loader calls onLoaded and remain null on error; every
     * reader checks for null and empty first.
     */
    public List<IntegralConfig> integralConfigs;
    public List<IntegralConfig> replyIntegralConfigs;

    public CommentRightView(Context context) {
        this(context, null);
    }

    public CommentRightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CommentRightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_circle_comment_right, this);

        closeButton = findViewById(R.id.dialog_bottomsheet_iv_close);
        recyclerView = findViewById(R.id.dialog_bottomsheet_rv_lists);
        commentLayout = findViewById(R.id.rl_comment);
        refreshLayout = findViewById(R.id.dialog_comment_refresh);

        //获取积分策略
        new IntegralDataLoader(getContext()).load(7, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void error() {
            }

            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                integralConfigs = configs;
            }
        });
        //获取回复积分策略
        new IntegralDataLoader(getContext()).load(11, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void error() {
            }

            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                replyIntegralConfigs = configs;
            }
        });

        initAdapter();
    }

    /**
     * Resets paging to page 1 for the new target. Whether the adapter is replaced or appended to
     * depends on the isHumanReload flag the loader passes back.
     */
    public void loadComments(String targetId, String targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
        this.page = 1;
        commentPresenter.requestComments(targetId, targetType, page, pageSize);
    }

    private void initAdapter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The presenters are created before the adapter, but their callbacks read commentAdapter
        // only when a response arrives.
        initPresenters();
        closeButton.setOnClickListener(this::onCloseClick);
        commentLayout.setOnClickListener(this::onCommentClick);

        commentAdapter = new CommentDialogFirstAdapter(context);
        commentAdapter.setClickListener(new CommentDialogFirstAdapter.CommentItemListener() {
            @Override
            public void onShowMoreReplies(CommentItem item) {
                // Each item keeps its own reply page counter, so "show more" asks for that item's
                // next 5 replies.
                CommentRightView.this.commentPresenter.requestReplies(item.getId(), item.getDivcol(), item.getChildrenPage(), replySize);
            }

            @Override
            public void onReply(CommentItem item) {
                showReplyDialog(item);
            }

            @Override
            public void onUserClick(String link) {
                AppRouter.openMainUrl(context, link);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Zero durations make inserts and changes, such as replies set into an existing row, apply
        // without animation.
        disableItemAnimations(recyclerView);
        recyclerView.setAdapter(commentAdapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        this.page = 1;
        commentPresenter.requestComments(targetId, targetType, page, pageSize);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshEvent) {
        // Requests the current value of page. If the previous result was empty, page did not
        // advance and the same page is requested again.
        commentPresenter.requestComments(targetId, targetType, page, pageSize);
    }

    /**
     * Requires the animator to be a SimpleItemAnimator, because of the cast. The default
     * RecyclerView animator is one.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    private void initPresenters() {
        commentPresenter = new comment.CommentDataLoader(context, new comment.CommentDataLoader.CommentLoadCallback() {
            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onRepliesLoaded(String commentId, List<CommentItem> list, boolean over) {
                commentAdapter.setReplies(commentId, list, over);
            }

            @Override
            public void finish() {
                // Both indicators are finished on every response, whichever gesture started the
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onCommentsLoaded(List<CommentItem> list, boolean isHumanReload) {
                //刷新
                if (isHumanReload) {
                    // A true flag replaces the whole list; otherwise the new page is appended.
                    commentAdapter.setComments(list);
                } else {
                    commentAdapter.addComments(list);
                }

                if (!list.isEmpty()) {
                    page++;
                }
            }
        });

        replyPresenter = new comment.CommentPoster(context, new callback.LoadCallback<CommentAndReplyParam>() {
            @Override
            public void error(int code, String message) {
                // Code 201 is treated as accepted-but-under-review. The toast says the submission
                // succeeded and is awaiting review, and only the comment integral list is
                // reported. No reload happens and no event is posted.
                if (code == 201) {
                    ToastUtil.show("提交成功，请耐心等待审核");
                    //领取评论积分
                    if (integralConfigs != null && !integralConfigs.isEmpty()) {
                        for (IntegralConfig config : integralConfigs) {
                            IntegralReporter.report(context, config.getId(), null, null);
                        }
                    }
                } else {
                    ToastUtil.show(message);
                }
            }

            @Override
            public void success(CommentAndReplyParam commentAndReplyParam) {
                handlePosted(commentAndReplyParam);
            }

            // Runs only on success. It reports integral configs, refreshes whatever now includes
            // the new comment, then notifies other listeners.
            private void handlePosted(CommentAndReplyParam commentAndReplyParam) {
                ToastUtil.show("发表评论成功");

                //领取评论积分
                if (integralConfigs != null && !integralConfigs.isEmpty()) {
                    for (IntegralConfig config : integralConfigs) {
                        IntegralReporter.report(context, config.getId(), null, null);
                    }
                }
                //领取回复积分
                if (commentAndReplyParam.getParentId() != null && replyIntegralConfigs != null && !replyIntegralConfigs.isEmpty()) {
                    for (IntegralConfig config : replyIntegralConfigs) {
                        IntegralReporter.report(context, config.getId(), null, null);
                    }
                }
                //刷新评论
                if (commentAndReplyParam.getParentId() == null) {
                    // Fetches everything already shown in one request from page 1. With page 3,
                    // that is 3 * 10 = 30 items. The success callback does not change page itself;
                    // onCommentsLoaded increments it if the result is non-empty.
                    commentPresenter.requestComments(targetId, targetType, 1, page * pageSize);
                } else {
                    // If the adapter reports 0 reply pages for the parent, no replies are
                    // reloaded. With 2 pages, the first 2 * 5 = 10 replies are fetched from page
                    // 1.
                    int replyPageSize = commentAdapter.getReplyPages(commentAndReplyParam.getParentId());
                    if (replyPageSize > 0)
                        commentPresenter.requestReplies(commentAndReplyParam.getParentId(), commentAndReplyParam.getParentDivcol(), 1, replyPageSize * replySize);
                }
                // Sent after every successful post, carrying the current targetId.
                EventBus.getDefault().post(new CommentPostedEvent(targetId));
            }

            @Override
            public void finish() {

            }
        });
    }

    public final void onCloseClick(View v) {
        // Only hides the panel; it leaves any open input dialog alone.
        setVisibility(GONE);
    }

    public final void onCommentClick(View v) {
        // Guests are sent to login with a toast instead of seeing the dialog.
        if (AccountManager.getInstance(context).isLogin()) {
            showReplyDialog(null);
        } else {
            AppRouter.toLogin(context);
            ToastUtil.show("请先登录");
        }
    }

    /**
     * A fresh dialog is built on every call because dismissInputDialog clears inputDialog first.
     * This lets the send listener capture the current target.
     */
    private void showReplyDialog(CommentItem target) {
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(getContext(), com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String inputString) {
                    // A null target posts a top-level comment. A target that has a parent posts
                    // under that root parent while replying to the target. Otherwise the target is
                    // itself the root, so it fills both the parent and reply-to slots.
                    if (target == null) {
                        replyPresenter.postComment(targetId, targetType, inputString);
                    } else if (target.getParentId() != null && target.getParentDivcol() != null) {
                        replyPresenter.postReply(targetId, targetType, inputString, target.getParentId(), target.getParentDivcol(), target.getId(), target.getDivcol());
                    } else {
                        replyPresenter.postReply(targetId, targetType, inputString, target.getId(), target.getDivcol(), target.getId(), target.getDivcol());
                    }
                }

                @Override
                public void dismiss(String inputString) {

                }
            });
        }
        showInputDialog();
    }

    private void showInputDialog() {
        inputDialog.show();
    }

    /**
     * Dismisses the dialog if it is showing, cancels it, and drops the reference so the next
     * showReplyDialog creates a new one.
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
}
