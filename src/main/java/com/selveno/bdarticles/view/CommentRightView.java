/*
 * Builds a comment panel as a LinearLayout: it inflates its layout, fetches two lists of integral
 * configs (keys 7 and 11) in the background, and wires up a paged comment list, a compose/reply
 * dialog and a comment sender. Callers pick the article with setArticle, which clears the list and
 * requests page 1. After that, each time the list comes to rest on its last item, the next page of
 * 10 is requested. The loading flag lets only one page request run at a time, and each
 * CommentLoader carries a generation number so that a request abandoned by a restart cannot write
 * into the list. A successful post reports each integral config, reloads from page 1 and announces
 * the post to the listener and on the EventBus.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoCommentAdapter;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;

import event.CommentPostedEvent;

import comment.CommentLoader;
import presenter.CommentSender;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import integral.IntegralReporter;

public class CommentRightView extends LinearLayout {
    /**
     * Kept from initView and passed to IntegralReporter when a post succeeds.
     */
    private Context context;

    public CommentRightView(Context context) {
        this(context, null);
    }
    public CommentRightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CommentRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    /**
     * Every shorter constructor delegates here, so initView runs once per instance whichever
     * constructor is used.
     */
    public CommentRightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    private RecyclerView recyclerView;
    private TextView noRemarkText;
    private TextView remarkText;
    private BaseImageView closeButton;
    private ShortVideoCommentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Handed to the adapter in initData; this class does not touch the list directly after that.
     */
    private final List<Comment> comments = new ArrayList<>();
    /**
     * True from loadMore's request until finish arrives from the current loader, or until a
     * restart clears it by hand; while it is true, loadMore does nothing.
     */
    private boolean loading = false;
    /**
     * Next page to request, starting at 1; it advances only when a page returns at least one
     * comment.
     */
    private int page = 1;
    private CommentLoader commentLoader;
    /**
     * Holds the real list-handling logic; loaders built by newLoader forward to it only while they
     * are still current.
     */
    private CommentLoader.LoadCallback loadCallback;
    /**
     * Raised by each newLoader call; a loader whose captured number no longer matches this field
     * is stale, and its callbacks are ignored.
     */
    private int loadGeneration;
    private CommentSender commentSender;
    private InputTextMsgDialog inputDialog;
    /**
     * How far the list was scrolled for a tapped view; it is undone with the opposite sign when
     * the input dialog closes.
     */
    private int scrollOffset;
    /**
     * Target of the next post when that post is a reply; both reply fields are cleared after the
     * dialog sends or closes.
     */
    private Comment replyComment;
    private String replyId;
    private List<IntegralConfig> integralConfigs; //积分配置
    private List<IntegralConfig> secondaryIntegralConfigs; //积分配置

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_comment_right, this);

        recyclerView = findViewById(R.id.recyclerview);
        noRemarkText = findViewById(R.id.no_remark);
        remarkText = findViewById(R.id.remark_text);
        closeButton = findViewById(R.id.close_btn);

        IntegralDataLoader commentIntegralLoader  = new IntegralDataLoader(getContext());
        // Fills integralConfigs asynchronously; until the list arrives, or if the load fails, no
        // reports are made for these configs after a post.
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
        // Same as above for key 11; the empty error branch of either load leaves its list null.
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

        // initData uses recyclerView, so it must run after the view lookups above.
        initData();
    }

    private String artId, divCol;

    private void onRemarkClick(View view) {
        showInputDialog(null);
    }
    /**
     * dismissInputDialog sets the field to null, so a new dialog is built on every call and any
     * earlier one is closed first. With a view, the list scrolls by that view's top: a row at top
     * 300 scrolls the list by 300 px, and closing the dialog scrolls it by -300.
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
                    // Sends before clearing the reply fields, because sendComment reads them to
                    // build a reply.
                    sendComment(msg);
                    replyComment = null;
                    replyId = null;
                }
            });
        }
        // The hint is set only when replying; a plain comment keeps the new dialog's default hint.
        if (replyComment != null) {
            inputDialog.setHint("回复 " + replyComment.getUname() + " : ");
        }
        inputDialog.show();
    }
    /**
     * Wired as the adapter's comment listener in initData; it stores the target, then opens the
     * dialog with the reply hint.
     */
    private void replyTo(Comment comment, String id) {
        replyComment = comment;
        replyId = id;
        showInputDialog(null);
    }
    /**
     * Only hides the panel; loaded comments and paging state stay as they are.
     */
    private void onCloseClick(View view) {
        setVisibility(GONE);
    }
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only at rest with the last item visible. With 10 items and last visible
                // position 9, 9 + 1 == 10, so the next page is requested; loadMore drops the call
                // if a request is already running.
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition()+1 == adapter.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    /**
     * Any exception from smoothScrollBy is printed and otherwise ignored.
     */
    public void smoothScrollList(int offset) {
        try {
            recyclerView.smoothScrollBy(0, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must be called before any comments appear, because initData creates the loader without
     * requesting a page. A request still running for the previous article is abandoned by swapping
     * in a new loader; its raised generation turns the old loader's callbacks into no-ops. loading
     * is cleared by hand, because the old loader's finish will never reach loadCallback.
     */
    public void setArticle(String artId, String divCol) {
        this.artId = artId;
        this.divCol = divCol;
        adapter.setData(new ArrayList<>());
        noRemarkText.setVisibility(View.VISIBLE);
        page = 1;
        if (loading) {
            commentLoader = newLoader();
            loading = false;
        }
        loadMore();
    }

    public void setCommentListener(CommentPostListener commentListener) {
        this.commentListener = commentListener;
    }
    CommentPostListener commentListener;

    public interface CommentPostListener {
        void onPosted(String artId);
    }

    /**
     * The reply fields are added only when both the comment and its id are set.
     */
    private void sendComment(String content) {
        if(TextUtils.isEmpty(UserStore.getToken(getContext()))) {
            AppRouter.toLogin(getContext());
            return;
        }
        CommentUserParam param = new CommentUserParam();
        param.setArtid(artId);
        param.setDivcol(divCol);
        param.setContent(content);
        if (replyComment != null && replyId != null) {
            param.setReplyid(replyId);
            param.setReplyUname(replyComment.getUname());
            param.setReplyUid(replyComment.getUserid());
        }
        commentSender.send(param);
    }
    /**
     * Always releases the dialog: it is cancelled even when not showing, and the field is set to
     * null.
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
    private void initData() {
        layoutManager = new LinearLayoutManager(getContext());

        adapter = new ShortVideoCommentAdapter(comments, getContext());
        adapter.setCommentListener((comment, userId) -> {
            replyTo(comment, userId);
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupScrollListener();

        // On success the panel reports every loaded integral config, then restarts from page 1 the
        // same way setArticle does so the new comment can appear. Finally it notifies
        // commentListener and posts on the EventBus.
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

                page = 1;
                if (loading) {
                    commentLoader = newLoader();
                    loading = false;
                }
                loadMore();
                if(commentListener != null) {
                    commentListener.onPosted(artId);
                }
                EventBus.getDefault().post(new CommentPostedEvent(artId));
            }

            @Override
            public void error(int statusCode, String message) {
                // Status 205 still triggers reports, but only for the key-7 configs; the message
                // is shown for every error.
                if(statusCode == 205 ){
                    if(integralConfigs!=null && integralConfigs.size()>0 ){
                        for(IntegralConfig config:integralConfigs){
                            IntegralReporter.report(context,config.getId(),null,null,0);
                        }
                    }
                }
                ToastUtil.show(message);
            }
        });
        loadCallback = new CommentLoader.LoadCallback() {
            @Override
            public void onLoaded(List<Comment> data) {
                // Page 1 replaces the list (after setArticle or a post), and later pages append.
                // An empty page leaves page unchanged, so the next scroll to the bottom asks for
                // the same page again; on page 1 it also leaves the empty-state text visible.
                if(page == 1) {
                    adapter.setData(data);
                }else {
                    adapter.addData(data);
                }
                if(data.size()!=0 ){
                    noRemarkText.setVisibility(View.GONE);
                    page ++;
                }

            }

            @Override
            public void error(int statusCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // This callback clears loading, as does a restart from page 1, so loadMore stays
                // blocked until one of them runs.
                loading = false;
            }
        };
        // The first loader; no page is requested until setArticle or a post calls loadMore.
        commentLoader = newLoader();
    }
    /**
     * Each request asks for 10 comments of the current page for artId and divCol.
     */
    private void loadMore() {
        if(loading) {
            return;
        }
        loading = true;
        commentLoader.load(page,10, artId, divCol);
    }
    /**
     * Pre-increments, so the first loader gets generation 1 and each replacement a higher number.
     * The captured value is compared with the field on every callback. Once a newer loader exists
     * (captured 1, field now 2), the older loader's data, errors and finish are all dropped.
     */
    private CommentLoader newLoader() {
        final int generation = ++loadGeneration;
        return new CommentLoader(getContext(), null, new CommentLoader.LoadCallback() {
            @Override
            public void onLoaded(List<Comment> data) {
                if (generation == loadGeneration) {
                    loadCallback.onLoaded(data);
                }
            }

            @Override
            public void error(int statusCode, String message) {
                if (generation == loadGeneration) {
                    loadCallback.error(statusCode, message);
                }
            }

            @Override
            public void finish() {
                if (generation == loadGeneration) {
                    loadCallback.finish();
                }
            }
        });
    }
}
