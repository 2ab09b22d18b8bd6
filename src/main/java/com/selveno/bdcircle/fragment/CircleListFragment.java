/*
 * Loads posts page by page through CircleThemeLoader and shows them in one of two adapters, chosen
 * by type in initViews. Likes and deletes go through InteractionManager: its callbacks update the
 * listed posts or post a DeleteEvent. The loader callback stores the page after the last non-empty
 * one, and onLoadMore asks for that page. initData registers for EventBus and onDestroy
 * unregisters; refresh and delete events reload page 1, and a posted comment raises the count in
 * the circle list. initData's callbacks use the adapter and views that initViews sets up.
 */
package com.selveno.bdcircle.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.activity.ImageWatchActivity;
import com.selveno.bdcircle.adapter.CircleInvitationThemeListAdapter;
import com.selveno.bdcircle.adapter.CircleThemeAdapter;
import com.selveno.bdcircle.adapter.CircleThemeListAdapter;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.CircleTitleView;
import com.selveno.bdcircle.views.CommentReplyView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.router.AppRouter;
import event.CircleRefreshEvent;
import event.CommentPostedEvent;
import event.DeleteEvent;
import presenter.InteractionManager;
import request.CircleThemeLoader;
import toast.ToastUtil;

/**
 * A feed of circle posts, page by page (pull to refresh, scroll on to load more): all posts (type
 * 0), a circle's (3, shown as the full post list), a subject's (4) or a user's (5). Except for a
 * circle's, posts show as a two-column grid whose tap opens the post. It reloads when a post is
 * published or deleted.
 */
public class CircleListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Rows asked for per page; a page that returns fewer than this turns load more off.
     */
    public static final int PAGE_SIZE = 10;

    public int type;
    public String userId;
    public String circleId;
    public boolean showTitle;
    /**
     * The page onLoadMore asks for next. It starts at 1 and moves on only after a non-empty page:
     * page 2 returning 10 posts sets it to 3.
     */
    public int page = 1;

    public CircleTitleView titleView;
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView listView;
    public TextView emptyView;
    public CircleThemeAdapter adapter;
    public CircleThemeLoader loader;
    public InteractionManager interaction;
    public CommentReplyView commentView;

    /**
     * The values travel in the arguments Bundle and come back in initArguments, so they survive
     * the fragment being re-created.
     */
    public static CircleListFragment newInstance(int type, String userId, String circleId, boolean showTitle) {
        CircleListFragment fragment = new CircleListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("userId", userId);
        args.putString("circleId", circleId);
        args.putBoolean("showTitle", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_circle_list;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // With no arguments the defaults stay: type 0, null ids and no title.
        if (arguments != null) {
            type = arguments.getInt("type");
            userId = arguments.getString("userId");
            circleId = arguments.getString("circleId");
            showTitle = arguments.getBoolean("showTitle");
        }
    }

    @Override
    public void initViews(View view) {
        titleView = view.findViewById(R.id.circle_title_view);
        refreshLayout = view.findViewById(R.id.circle_refresh);
        listView = view.findViewById(R.id.circle_list);
        emptyView = view.findViewById(R.id.circle_empty);
        // The title bar shows only when asked for, and its back action finishes the host activity.
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        titleView.setId(circleId);
        titleView.setListener(() -> activity.finish());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Type 3 uses the full-post list adapter in a single column, with like, delete, comment,
        // video and picture actions. Every other type uses the grid adapter.
        if (type == 3) {
            adapter = new CircleInvitationThemeListAdapter(activity, null, new CircleInvitationThemeListAdapter.OnThemeActionListener() {
                @Override
                public void onLike(String themeId, String divcol, boolean isLike) {
                    like(themeId, divcol, isLike);
                }

                @Override
                public void onDelete(String themeId, String divcol) {
                    // Deleting asks for confirmation first. The outcome arrives in
                    // InteractionManager's onDelete.
                    new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("确定删除这篇文章？")
                            .setPositiveButton("确定", v -> interaction.delete(themeId, divcol))
                            .setNegativeButton("取消", v -> {
                            }).create().show();
                }

                @Override
                public void onVideoClick(CircleTheme theme) {
                    CircleVideoActivity.start(activity, 0, theme.getId(), theme.getDivcol());
                }

                @Override
                public void onComment(String themeId, String divcol) {
                    // Commenting needs a login. The comment sheet is built once, then reused and
                    // reloaded for each post.
                    if (!AccountManager.getInstance(activity).isLogin()) {
                        AppRouter.toLogin(activity);
                        return;
                    }
                    if (commentView == null) {
                        commentView = new CommentReplyView(activity);
                    }
                    commentView.loadComments(themeId, divcol);
                    commentView.show();
                }

                @Override
                public void onPreviewImages(List imgList, int index) {
                    // The raw list from the adapter is copied into a String list for the picture
                    // viewer.
                    ImageWatchActivity.start(activity, new ArrayList<String>(imgList), index);
                }
            });
            listView.setLayoutManager(new LinearLayoutManager(activity));
        } else {
            adapter = new CircleThemeListAdapter(activity, true, new CircleThemeListAdapter.ThemeClickListener() {
                @Override
                public void onLikeChanged(String themeId, String divcol, boolean like) {
                    like(themeId, divcol, like);
                }

                @Override
                public void onItemClicked(CircleTheme theme) {
                    // Type 2 posts open the video screen; every other type opens the article
                    // details.
                    if (theme.getType() == 2) {
                        CircleVideoActivity.start(activity, 0, theme.getId(), theme.getDivcol());
                    } else {
                        CircleArtDetailsActivity.start(activity, theme.getId(), theme.getDivcol());
                    }
                }
            });
            listView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }
        listView.setAdapter(adapter);
    }

    /** A logged-out user goes to login instead. */
    private void like(String themeId, String divcol, boolean like) {
        if (!AccountManager.getInstance(activity).isLogin()) {
            AppRouter.toLogin(activity);
            return;
        }
        interaction.like(themeId, divcol, like);
    }

    @Override
    public void initData() {
        // The check keeps a second initData call from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        interaction = new InteractionManager(activity, new InteractionManager.InteractionListener() {
            @Override
            public void onLike(String id, String divcol, boolean liked) {
                // Every listed post with this id gets the new like flag, and its count moves by
                // one. With 7 likes, a like makes 8 and an unlike makes 6. Only the id is
                // compared, not divcol, and every adapter item is cast to CircleTheme.
                for (Object item : adapter.getData()) {
                    CircleTheme theme = (CircleTheme) item;
                    if (theme.getId().equals(id)) {
                        theme.setMyLike(liked ? 1 : 0);
                        theme.setLikes(theme.getLikes() + (liked ? 1 : -1));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCollect(String id, boolean collected) {
            }

            @Override
            public void onFollow(String userId, boolean followed) {
            }

            @Override
            public void onDelete(String id) {
                ToastUtil.show("删除成功");
                // The DeleteEvent also reaches this fragment's own onPostDeleted, which reloads
                // the list.
                EventBus.getDefault().post(new DeleteEvent(id));
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        loader = new CircleThemeLoader(activity, new CircleThemeLoader.Callback() {
            @Override
            public void onLoaded(List<CircleTheme> themes, int loadedPage) {
                // Page 1 replaces the list; a later page adds to it.
                if (loadedPage == 1) {
                    adapter.setData(themes);
                } else {
                    adapter.appendData(themes);
                }
                // An empty page leaves page as it is, so the next load more asks for the same page
                // again.
                if (!themes.isEmpty()) {
                    page = loadedPage + 1;
                }
                // A short page means the end has been reached: 7 posts against a PAGE_SIZE of 10
                // turns load more off.
                refreshLayout.setEnableLoadMore(themes.size() >= PAGE_SIZE);
                // The empty view follows the whole list, not just the page that arrived.
                emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Both are finished because either a refresh or a load more may be the request
                // that just ended.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        refresh();
    }

    public void refresh() {
        // Always asks for page 1. When that page is not empty, the callback sets page to 2.
        loader.load(type, userId, circleId, 1, PAGE_SIZE);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loader.load(type, userId, circleId, page, PAGE_SIZE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleRefresh(CircleRefreshEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDeleted(DeleteEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentPosted(CommentPostedEvent event) {
        // Only the circle list adapter shows comment counts; the grid ignores the event.
        if (adapter instanceof CircleInvitationThemeListAdapter) {
            ((CircleInvitationThemeListAdapter) adapter).increaseComment(event.getId());
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
