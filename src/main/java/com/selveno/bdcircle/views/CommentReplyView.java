/*
 * Bottom-sheet dialog, 70% of the screen high, that lists comments on one target with expandable
 * replies, pull-to-refresh and paged loading, and posts new comments and replies. loadComments
 * sets the target and loads the first page. Later pages and reply pages go through commentLoader,
 * whose callback fills firstAdapter and advances page. Text from InputTextMsgDialog is sent by
 * commentSender. On success it reports the point configs fetched in the constructor, reloads what
 * is already shown, and posts a CommentPostedEvent on EventBus.
 */
package com.selveno.bdcircle.views;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.adapter.CommentDialogFirstAdapter;
import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import account.AccountManager;
import callback.LoadCallback;
import comment.CommentDataLoader;
import comment.CommentPoster;
import event.CommentPostedEvent;
import integral.IntegralReporter;
import app.router.AppRouter;
import toast.ToastUtil;
import org.greenrobot.eventbus.EventBus;

public class CommentReplyView extends BaseDialog implements OnLoadMoreListener, OnRefreshListener {

    public final Context context;
    /**
     * Next comment page to request. It starts at 1 and rises only when a loaded page comes back
     * non-empty.
     */
    public int page = 1;
    public int pageSize = 10;
    public int childPageSize = 5;

    public String targetId;
    public String targetDivcol;

    public CustomSmartRefreshLayout refreshLayout;

    /**
     * Filled asynchronously by the two IntegralDataLoader calls in the constructor. Both stay null
     * until those loads finish, and the reporting loops skip a list while it is null or empty.
     */
    public List commentIntegrals, replyIntegrals;

    public CommentDialogFirstAdapter firstAdapter;
    public RecyclerView recyclerView;

    public CommentDataLoader commentLoader;
    public CommentPoster commentSender;
    public InputTextMsgDialog inputDialog;

    public CommentReplyView(Context context) {
        super(context, R.style.commentReplyAnimDialog);
        // Uses the constructor's context parameter, since the field is assigned only after these
        // requests start.
        new IntegralDataLoader(context).load(7,
                new IntegralDataLoader.IntegralCallback() {
                    @Override
                    public void error() {
                    }

                    @Override
                    public void onLoaded(List list) {
                        commentIntegrals = list;
                    }
                });
        new IntegralDataLoader(context).load(11,
                new IntegralDataLoader.IntegralCallback() {
                    @Override
                    public void error() {
                    }

                    @Override
                    public void onLoaded(List list) {
                        replyIntegrals = list;
                    }
                });
        ToastUtil.init(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.asdk_dialog_bottomsheet);
        LinearLayout llRoot = findViewById(R.id.rootLayout);
        DisplayMetrics d = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
        int height = d.heightPixels;
        // Fixes the root to 70% of the display height; a 2000 px display gives (int) 1400.0 = 1400
        // px.
        llRoot.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.7)));
        ImageView back = findViewById(R.id.dialog_bottomsheet_iv_close);
        recyclerView = findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout rlComment = findViewById(R.id.rl_comment);
        refreshLayout = findViewById(R.id.dialog_comment_refresh);
        setupWindow(true, Gravity.BOTTOM);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        initLoaders();
        back.setOnClickListener(this::onCloseClick);
        rlComment.setOnClickListener(this::onInputClick);
        firstAdapter = new CommentDialogFirstAdapter(context);
        firstAdapter.setClickListener(new CommentDialogFirstAdapter.CommentItemListener() {
            @Override
            public void onShowMoreReplies(CommentItem comment) {
                // Requests the next reply page for that comment, using the comment's own page
                // counter and five replies per page.
                commentLoader.requestReplies(comment.getId(), comment.getDivcol(), comment.getChildrenPage(), childPageSize);
            }

            @Override
            public void onReply(CommentItem target) {
                CommentReplyView.this.openInputDialog(target);
            }

            @Override
            public void onUserClick(String userId) {
                AppRouter.openMainUrl(context, userId);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        disableItemAnimations(recyclerView);
        recyclerView.setAdapter(firstAdapter);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onInputClick(View view) {
        // Posting needs a logged-in user; a tap without login goes to the login screen and shows a
        // toast.
        if (!AccountManager.getInstance(context).isLogin()) {
            AppRouter.toLogin(context);
            ToastUtil.show("请先登录");
        } else {
            openInputDialog(null);
        }
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference.
     */
    private void releaseInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    private void showInput() {
        inputDialog.show();
    }

    /**
     * 获取屏幕高度
     */
    private int getWindowHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public final void openInputDialog(CommentItem replyTo) {
        // The field is always null after releaseInputDialog, so a new dialog is built each time
        // and its send listener binds the replyTo of this call.
        releaseInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(getContext(), com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // Without replyTo, a top-level comment is posted. A replyTo with no parent
                    // pair is itself a top-level comment, so its id and divcol fill both pairs. A
                    // reply inside a thread passes its parent's pair first and its own pair
                    // second.
                    if (replyTo == null)
                        commentSender.postComment(targetId, targetDivcol, msg);
                    else if (replyTo.getParentId() == null || replyTo.getParentDivcol() == null) {
                        commentSender.postReply(targetId, targetDivcol, msg,
                                replyTo.getId(), replyTo.getDivcol(),
                                replyTo.getId(), replyTo.getDivcol());
                    } else {
                        commentSender.postReply(targetId, targetDivcol, msg,
                                replyTo.getParentId(), replyTo.getParentDivcol(),
                                replyTo.getId(), replyTo.getDivcol());
                    }
                }

                @Override
                public void dismiss(String msg) {
                }
            });
        }
        showInput();
    }

    public final void initLoaders() {
        commentLoader = new CommentDataLoader(context, new CommentDataLoader.CommentLoadCallback() {
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onCommentsLoaded(List list, boolean refresh) {
                if (refresh)
                    firstAdapter.setComments(list);
                else
                    firstAdapter.addComments(list);
                // An empty result leaves page unchanged, so the same page is requested again on
                // the next load-more.
                if (!list.isEmpty())
                    page++;
            }

            @Override
            public void onRepliesLoaded(String rootId, List list, boolean refresh) {
                firstAdapter.setReplies(rootId, list, refresh);
            }

            // Runs for any request, so both the refresh and load-more indicators are stopped
            // whichever one was active.
            @Override
            public void finish() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        commentSender = new CommentPoster(context, new LoadCallback<CommentAndReplyParam>() {
            @Override
            public void success(CommentAndReplyParam param) {
                ToastUtil.show("发表评论成功");
                // A post without a parent id counts as a top-level comment and reports each
                // comment point config; a post with a parent id reports each reply config instead.
                if (param.getParentId() == null && commentIntegrals != null && !commentIntegrals.isEmpty()) {
                    for (IntegralConfig config : (List<IntegralConfig>) commentIntegrals)
                        IntegralReporter.report(context, config.getId(), null, null);
                }
                if (param.getParentId() != null && replyIntegrals != null && !replyIntegrals.isEmpty()) {
                    for (IntegralConfig config : (List<IntegralConfig>) replyIntegrals)
                        IntegralReporter.report(context, config.getId(), null, null);
                }
                if (param.getParentId() == null) {
                    // Reloads from page 1 with enough items to cover every page loaded so far.
                    // After two non-empty pages, page is 3, so 3 * 10 = 30 comments are fetched in
                    // one request.
                    commentLoader.requestComments(targetId, targetDivcol, 1, page * pageSize);
                } else {
                    // The reply reload is sized by the number of reply pages the adapter holds for
                    // that parent; 2 pages gives 2 * 5 = 10 replies. At 0 the replies were never
                    // expanded, so nothing is reloaded.
                    int size = firstAdapter.getReplyPages(param.getParentId());
                    if (size > 0) {
                        commentLoader.requestReplies(param.getParentId(), param.getParentDivcol(), 1, size * childPageSize);
                    }
                }
                EventBus.getDefault().post(new CommentPostedEvent(targetId));
            }

            @Override
            public void error(int code, String msg) {
                // Code 201 is not handled as a failure. It shows its own toast and reports the
                // comment point configs, whether the post was a comment or a reply. Any other code
                // shows the returned message.
                if (code == 201) {
                    ToastUtil.show("提交成功，请耐心等待审核");
                    if (commentIntegrals != null && !commentIntegrals.isEmpty()) {
                        for (IntegralConfig config : (List<IntegralConfig>) commentIntegrals)
                            IntegralReporter.report(context, config.getId(), null, null);
                    }
                } else
                    ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
    }

    public void loadComments(String id, String divcol) {
        targetId = id;
        targetDivcol = divcol;
        // Resets paging so that a new target starts from its first page.
        page = 1;
        commentLoader.requestComments(targetId, targetDivcol, 1, pageSize);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        commentLoader.requestComments(targetId, targetDivcol, 1, pageSize);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests page as set by the last non-empty load; page is not incremented here.
        commentLoader.requestComments(targetId, targetDivcol, page, pageSize);
    }

    /**
     * 关闭RecyclerView条目动画
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        // Zero durations make added, moved and removed rows appear at once. Turning off change
        // animations stops rebound rows from cross-fading when reply lists update.
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
}
