/*
 * Shows the comments for one article in a bottom-anchored dialog, with paging, replies and
 * posting. The article id and column are fixed in the constructor. onCreate sets the layout, finds
 * the views, starts the two integral-config fetches (keys 7 and 11) and then calls initViews,
 * which builds the adapter, sender and loader and requests page 1 at once. Later pages are
 * requested when the list comes to rest on its last item. After a successful post, a reload from
 * page 1 either starts at once or, if a page request is running, is deferred through reloadPending
 * until that request finishes.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoCommentAdapter;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import event.CommentPostedEvent;

import comment.CommentLoader;
import presenter.CommentSender;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import integral.IntegralReporter;

/**
 * 评论列表的弹框
 */
public class CommentView extends BaseDialog {

    private RecyclerView recyclerView;
    private FontTextView noRemarkText;
    private FontTextView remarkText;
    private BaseImageView closeButton;
    private ShortVideoCommentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private final List<Comment> comments = new ArrayList<>();
    /**
     * Set by loadComments and cleared only in finish, so at most one page request runs at a time.
     */
    private boolean loading = false;
    /**
     * Set when a post succeeds while a request is running: that request's data is then dropped,
     * and its finish starts the page-1 reload.
     */
    private boolean reloadPending = false;
    /**
     * Next page to request; it advances only when a page returns comments.
     */
    private int page = 1;
    private CommentLoader commentLoader;
    private CommentSender commentSender;
    private InputTextMsgDialog inputDialog;
    private int scrollOffset;
    /**
     * Reply target for the next post; cleared after the input dialog sends or closes.
     */
    private Comment replyComment;
    private String replyId;
    private List<IntegralConfig> integralConfigs; //积分配置
    private List<IntegralConfig> secondaryIntegralConfigs; //积分配置

    private final String artId; //文章ID
    private final Context context; //上下文

    /**
     * Only stores state; the views do not exist until onCreate runs.
     */
    public CommentView(@NonNull Context context, String artId, String divCol) {
        super(context, R.style.BottomSheetDialogStyle);
        this.artId = artId;
        this.divCol = divCol;
        ToastUtil.init(context);

        this.context = context;
    }

    private void onRemarkClick(View view) {
        showInputDialog(null);
    }
    /**
     * Closes and discards any earlier dialog, so a fresh one is built on each call. With a view,
     * the list scrolls by the view's top and scrolls back by the negative value when the dialog
     * closes.
     */
    private void showInputDialog(View view) {
        dismissInputDialog();
        if (view != null) {
            scrollOffset = view.getTop();
            smoothScrollList(scrollOffset);
        }
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(getContext(), com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String text) {
                    smoothScrollList(-scrollOffset);
                    replyComment = null;
                    replyId = null;
                }

                @Override
                public void onTextSend(String msg) {
                    // Sends before clearing the reply fields, because sendComment reads them.
                    sendComment(msg);
                    replyComment = null;
                    replyId = null;
                }
            });
        }
        // The hint is set only for replies; a plain comment keeps the new dialog's default hint.
        if (replyComment != null) {
            inputDialog.setHint("回复 " + replyComment.getUname() + " : ");
        }

        inputDialog.show();
    }
    private void replyTo(Comment comment, String id) {
        replyComment = comment;
        replyId = id;
        showInputDialog(null);
    }
    /**
     * Closes the whole comment dialog, not just the input box.
     */
    private void onCloseClick(View view) {
        dismiss();
    }
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 10 items and last visible position 9, 9 + 1 == 10, so the next page is
                // requested; the call is dropped while a request runs.
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    loadComments();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    public void smoothScrollList(int offset) {
        try {
            recyclerView.smoothScrollBy(0, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final String divCol;

    public void setCommentListener(CommentDialogListener commentListener) {
        this.commentListener = commentListener;
    }

    CommentDialogListener commentListener;

    public interface CommentDialogListener {
        void onPosted();
    }

    private void sendComment(String content) {
        // Without a token the user is sent to login and nothing is posted.
        if(TextUtils.isEmpty(UserStore.getToken(getContext()))){
            AppRouter.toLogin(getContext());
        }else {
            CommentUserParam param = new CommentUserParam();
            param.setArtid(artId);
            param.setDivcol(divCol);
            param.setContent(content);
            // Reply data goes into the param only when both the comment and the id are set.
            if (replyComment != null && replyId != null) {
                param.setReplyid(replyId);
                param.setReplyUname(replyComment.getUname());
                param.setReplyUid(replyComment.getUserid());
            }
            commentSender.send(param);
        }
    }
    /**
     * Cancels the dialog even when it is not showing, and drops the reference.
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
    private void initViews() {
        layoutManager = new LinearLayoutManager(getContext());

        adapter = new ShortVideoCommentAdapter(comments, getContext());
        adapter.setCommentListener(this::replyTo);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupScrollListener();

        // The 205 case in error reports only the key-7 configs; every other status only shows the
        // message.
        commentSender = new CommentSender(getContext(), null, new CommentSender.Callback() {
            @Override
            public void onSuccess() {
                dismissInputDialog();
                ToastUtil.show("发表评论成功");

                if(integralConfigs != null && !integralConfigs.isEmpty()) {
                    for(IntegralConfig config: integralConfigs) {
                        IntegralReporter.report(context,config.getId(),null,null,0);
                    }
                }

                if(secondaryIntegralConfigs != null && !secondaryIntegralConfigs.isEmpty()) {
                    for(IntegralConfig config1: secondaryIntegralConfigs) {
                        IntegralReporter.report(context,config1.getId(),null,null,0);
                    }
                }

                // Resetting page first makes the reload start at page 1. If no request is running,
                // reloadPending becomes false and page 1 loads now. Otherwise loadComments returns
                // at once and the reload waits for finish. For example, with page 3 in flight, its
                // result is dropped, then page 1 is fetched and replaces the list.
                page = 1;
                reloadPending = loading;
                loadComments();
                if(commentListener != null) {
                    commentListener.onPosted();
                }
                EventBus.getDefault().post(new CommentPostedEvent(artId));

            }

            @Override
            public void error(int statusCode, String message) {
                if(statusCode == 205 ){
                    if(integralConfigs!=null && !integralConfigs.isEmpty()) {
                        for (IntegralConfig config : integralConfigs) {
                            IntegralReporter.report(context, config.getId(), null, null, 0);
                        }
                    }
                }
                ToastUtil.show(message);
            }
        });
        commentLoader = new CommentLoader(getContext(), null, new CommentLoader.LoadCallback() {
            @Override
            public void onLoaded(List<Comment> data) {
                // page is already back at 1, so an older in-flight page would otherwise replace
                // the list through setData.
                if (reloadPending) {
                    return;
                }
                if(page == 1) {
                    adapter.setData(data);
                }else {
                    adapter.addData(data);
                }

                // An empty page leaves page unchanged, so the next scroll to the bottom retries
                // the same page, and the empty-state text stays visible on page 1.
                if(data.size()>0){
                    noRemarkText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    page ++;
                }
            }

            @Override
            public void error(int statusCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                loading = false;
                if (reloadPending) {
                    reloadPending = false;
                    loadComments();
                }
            }
        });

        // The first page is requested as soon as the views are wired.
        loadComments();
    }
    /**
     * Each request asks for 10 comments of the current page for this article and column.
     */
    private void loadComments() {
        if(loading) {
            return;
        }
        loading = true;
        commentLoader.load(page,10, artId, divCol);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_comment_view);

        recyclerView = findViewById(R.id.recyclerview);
        noRemarkText = findViewById(R.id.no_remark);
        remarkText = findViewById(R.id.remark_text);
        closeButton = findViewById(R.id.close_btn);
        setupWindow(true, Gravity.BOTTOM);

        IntegralDataLoader commentIntegralLoader  = new IntegralDataLoader(getContext());
        commentIntegralLoader.load(7, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> list) {
                integralConfigs = list;

            }

            @Override
            public void error() {

            }
        });

        IntegralDataLoader commentIntegralLoad2  = new IntegralDataLoader(getContext());
        commentIntegralLoad2.load(11, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> list) {
                secondaryIntegralConfigs = list;

            }

            @Override
            public void error() {

            }
        });

        remarkText.setOnClickListener(this::onRemarkClick);
        closeButton.setOnClickListener(this::onCloseClick);
        initViews();
    }
}
