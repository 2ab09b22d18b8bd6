/*
 * Shows the paged comment list for one article and lets a logged-in user post a comment or a
 * reply. initLayout binds the views, and initViews then reads the id, divcol and title extras,
 * loads two reward config lists, builds the sender and adapter, and loads page 1. Refresh and a
 * successful post both restart from page 1: they raise loadGeneration and drop the loader, so late
 * results from the old loader are ignored. Load more asks for pageNo, which advances only when a
 * page comes back non-empty. onCommentClick sets replyId and replyComment, and sending or closing
 * the input dialog clears them.
 */
package com.selveno.bdarticles.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter2;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdarticles.view.NoCommentView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import account.AccountManager;

import event.ArticleCommentEvent;

import integral.IntegralReporter;

import comment.CommentLoader;
import presenter.CommentSender;

import java.util.Iterator;
import java.util.List;

import app.router.AppRouter;

import urls.UrlPaths;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import statusbar.StatusBarUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class ArticleRemarkListActivity extends BaseActivity
        implements OnLoadMoreListener, OnRefreshListener, View.OnClickListener {
    public LinearLayout rootLayout;
    public RecyclerView remarkList;
    public CustomSmartRefreshLayout refreshLayout;
    public NoCommentView noCommentView;
    public LinearLayout bottomBar;
    public LinearLayout bottomBar2;
    public ImageView backButton;
    public LinearLayout noCommentContainer;

    /**
     * pageNo is the next page to request and starts at 1. pageSize 10 is sent with every load.
     */
    public int pageNo = 1;
    public final int pageSize = 10;
    /**
     * Raised on each restart from page 1. A loader's callback compares it with the value captured
     * when that loader was built.
     */
    private int loadGeneration;
    public CommentAdapter2 commentAdapter;
    /**
     * Raw lists of IntegralConfig, filled asynchronously in initViews. They stay null until
     * loaded, so a post that succeeds earlier reports no rewards.
     */
    public List commentRewardConfigs;
    public List postRewardConfigs;
    public CommentLoader remarkLoader;
    public CommentSender commentPoster;

    public String articleId;
    public String divcol;
    public String title;

    public InputTextMsgDialog inputDialog;
    public String replyId;
    public Comment replyComment;

    /**
     * Unlike ArticleNavigator, this adds no FLAG_ACTIVITY_NEW_TASK when the context is not an
     * Activity.
     */
    public static void start(Context context, String id, String divcol, String title) {
        Intent intent = new Intent(context, ArticleRemarkListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Left empty; the first load starts at the end of initViews.
     */
    @Override
    public void loadContent() {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Without an intent, all three fields stay null and the loader is called with a null id
        // and divcol.
        if (intent != null) {
            articleId = intent.getStringExtra("id");
            divcol = intent.getStringExtra("divcol");
            title = intent.getStringExtra("title");
        }
        IntegralDataLoader loader = new IntegralDataLoader(this);
        // Config type 7 fills commentRewardConfigs and type 11 fills postRewardConfigs. An error
        // leaves the matching list null.
        loader.load(7, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                commentRewardConfigs = data;
            }

            @Override
            public void error() {

            }
        });
        loader.load(11, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                postRewardConfigs = data;
            }

            @Override
            public void error() {

            }
        });
        commentPoster = new CommentSender(this, this, new CommentSender.Callback() {
            @Override
            public void onSuccess() {
                dismissInputDialog();
                ToastUtil.show("发表评论成功");
                // Every config in both lists is reported once per successful post. For example,
                // two configs in each list give four reports.
                if (commentRewardConfigs != null && !commentRewardConfigs.isEmpty()) {
                    Iterator it = commentRewardConfigs.iterator();
                    while (it.hasNext()) {
                        IntegralConfig config = (IntegralConfig) it.next();
                        IntegralReporter.report(ArticleRemarkListActivity.this, config.getId(), null, null, 0);
                    }
                }
                if (postRewardConfigs != null && !postRewardConfigs.isEmpty()) {
                    Iterator it2 = postRewardConfigs.iterator();
                    while (it2.hasNext()) {
                        IntegralConfig config2 = (IntegralConfig) it2.next();
                        IntegralReporter.report(ArticleRemarkListActivity.this, config2.getId(), null, null, 0);
                    }
                }
                // The list reloads from page 1 so the new comment appears. An ArticleCommentEvent
                // for this article is then posted.
                reloadFromFirstPage();
                EventBus.getDefault().post(new ArticleCommentEvent(articleId));
            }

            @Override
            public void error(int code, String msg) {
                // A failed post only shows the message. The list is not reloaded and no event is
                // posted.
                ToastUtil.show(msg);
            }
        });
        // This uses views assigned in initLayout, so initLayout must run first.
        commentAdapter = new CommentAdapter2(this);
        // The adapter reports taps with the tapped comment and its reply id, and both reach
        // onCommentClick.
        commentAdapter.setCommentListener(this::onCommentClick);
        remarkList.setAdapter(commentAdapter);
        remarkList.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        bottomBar.setOnClickListener(this);
        bottomBar2.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // On this first call pageNo is 1 and remarkLoader is null, so a fresh loader is built.
        loadComments();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_article_remark_list);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTransparent(this);
        rootLayout = (LinearLayout) findViewById(R.id.out);
        remarkList = (RecyclerView) findViewById(R.id.remark_list);
        refreshLayout = (CustomSmartRefreshLayout) findViewById(R.id.refresh);
        noCommentView = (NoCommentView) findViewById(R.id.no_comment);
        bottomBar = (LinearLayout) findViewById(R.id.bottom);
        bottomBar2 = (LinearLayout) findViewById(R.id.bottom2);
        backButton = (ImageView) findViewById(R.id.back_btn);
        noCommentContainer = (LinearLayout) findViewById(R.id.no_comment_container);
        // Only one of the two bottom bars is visible. Both are wired to the same click handler, so
        // either one opens the input.
        if (UrlPaths.uiStyle == 1) {
            bottomBar2.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar2.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        noCommentView.setImageSize(getResources().getDimensionPixelSize(R.dimen.dp250));
    }

    @Override
    public void onTopInset(int top) {
        // The top inset pads the root layout, keeping its content below the transparent status
        // bar.
        rootLayout.setPadding(0, top, 0, 0);
    }

    @Override
    public void onRefresh(RefreshLayout event) {
        // This does the same reset as reloadFromFirstPage.
        pageNo = 1;
        loadGeneration++;
        remarkLoader = null;
        loadComments();
    }

    @Override
    public void onLoadMore(RefreshLayout event) {
        // Reuses the current loader and requests pageNo, which the last non-empty page has already
        // advanced.
        loadComments();
    }

    public void onCommentClick(Comment comment, String replyId) {
        // A logged-out user is sent to login, and no input dialog opens.
        if (!AccountManager.getInstance(this).isLogin()) {
            // Returns before replyId and replyComment are stored, so a tap made while logged out
            // leaves no reply state behind.
            AppRouter.toLoginForResult(this, 65536);
            return;
        }
        this.replyId = replyId;
        replyComment = comment;
        showInputDialog();
    }

    public final void loadComments() {
        if (remarkLoader == null) {
            // The loader is reused until the list restarts from page 1. onLoaded reads pageNo when
            // the reply arrives, not when the request was made.
            final int generation = loadGeneration;
            remarkLoader = new CommentLoader(this, null, new CommentLoader.LoadCallback() {

                @Override
                public void onLoaded(List comments) {
                    // For example, a refresh during a load more raises loadGeneration from 0 to 1.
                    // The old loader's late reply still carries 0 and is dropped, so it cannot
                    // append to the new page 1.
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Page 1 replaces the adapter data; any later page appends to it.
                    if (pageNo == 1) {
                        commentAdapter.setData(comments);
                    } else {
                        commentAdapter.addData(comments);
                    }
                    // For example, page 1 with 10 items moves pageNo to 2. An empty page 2 keeps
                    // it at 2, so the next load more asks for page 2 again.
                    if (!comments.isEmpty()) {
                        pageNo = pageNo + 1;
                    }
                    // pageNo is still 1 only when page 1 itself came back empty. That is the only
                    // case that shows the empty view.
                    if (pageNo == 1 && comments.isEmpty()) {
                        noCommentContainer.setVisibility(View.VISIBLE);
                    } else {
                        noCommentContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    // Both indicators are closed, so this one callback ends either a refresh or a
                    // load more.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                    }
                }
            });
        }
        remarkLoader.load(pageNo, pageSize, articleId, divcol);
    }


    private void reloadFromFirstPage() {
        pageNo = 1;
        loadGeneration++;
        remarkLoader = null;
        loadComments();
    }

    public final void showInputDialog() {
        // dismissInputDialog always sets inputDialog to null, so the null check below always
        // passes. A new dialog and listener are built on every show, and the hint is set only for
        // replies.
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(this, com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {

                @Override
                public void dismiss(String content) {
                    // Closing without sending clears the reply target, so the next plain comment
                    // is not sent as a reply.
                    replyComment = null;
                    replyId = null;
                }

                @Override
                public void onTextSend(String content) {
                    // sendComment reads replyComment and replyId before they are cleared below, so
                    // this call must stay first.
                    sendComment(content);
                    replyComment = null;
                    replyId = null;
                }
            });
        }
        if (replyComment != null) {
            // For example, a comment by uname "u1" gives the hint "回复 u1 : ".
            inputDialog.setHint("回复 " + replyComment.getUname() + " : ");
        }
        inputDialog.show();
    }

    public final void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            // After dismissing, the dialog is cancelled and its reference dropped, so
            // showInputDialog never reuses it.
            inputDialog.cancel();
            inputDialog = null;
        }
    }


    public final void sendComment(String content) {
        String uid = UserStore.getUserId(this);
        // This checks the stored user id rather than AccountManager. An empty id opens login and
        // sends nothing.
        if (TextUtils.isEmpty(uid)) {
            AppRouter.toLogin(this);
        } else {
            CommentUserParam param = new CommentUserParam();
            param.setArtid(articleId);
            param.setDivcol(divcol);
            param.setContent(content);
            // Reply fields are filled only when replyComment is set. A replyId without a comment
            // is not sent.
            if (replyComment != null) {
                param.setReplyid(replyId);
                param.setReplyUname(replyComment.getUname());
                param.setReplyUid(replyComment.getUserid());
            }
            commentPoster.send(param);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bottomBar || v == bottomBar2) {
            // A null comment and null reply id start a top-level comment with no reply hint.
            onCommentClick(null, null);
        } else if (v == backButton) {
            finish();
        }
    }
}
