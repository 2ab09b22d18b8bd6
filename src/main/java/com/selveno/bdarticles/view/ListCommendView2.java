/*
 * Displays a titled list block configured by a ContentItem: bindContent sets up the title bar and
 * the more link, picks one of two adapters by style, attaches it, then loads articles. The loader
 * callback passes results to applyItems, which stores them and pushes them into whichever adapter
 * is attached, while an empty result or an error hides the whole view. A dark-style variant
 * inflates a different layout and sends the more action to a video screen instead of the default
 * channel page. onResize forwards new widths to the article adapter only.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.adapter.ContentCommendAdapter;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import loader.ArticleLoader;

import resize.Resizable;

import app.router.AppRouter;

public class ListCommendView2 extends LinearLayout implements Resizable {
    public Context context;
    /**
     * This starting empty list is what the adapters are constructed with; applyItems later
     * replaces the reference and hands the new list to the adapter through setData.
     */
    public List items = new ArrayList();
    public ContentItem contentItem;
    public RecyclerView.Adapter adapter;
    public ElementCommonTitle titleView;
    public NoScrollListview listView;
    public ArticleLoader articleLoader;
    public View focusView;
    //是否是暗背景
    public boolean darkStyle = false;

    /**
     * The chained constructor runs with darkStyle still false, so the light layout is inflated
     * first; it is removed and replaced when dark style is requested.
     */
    public ListCommendView2(Context context, boolean darkStyle) {
        this(context, null);
        this.darkStyle = darkStyle;
        if (darkStyle) {
            //重新加载暗背景布局
            removeAllViews();
            // Reassigns titleView and listView to the dark layout's views, so nothing keeps
            // pointing at the removed light views.
            initView(context);
        }
    }

    public ListCommendView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListCommendView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ListCommendView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        int layoutId = R.layout.element_list_commend;
        if (darkStyle) {
            layoutId = R.layout.element_list_commend_dark;
        }
        LayoutInflater.from(context).inflate(layoutId, this);
        //初始化标题栏
        titleView = findViewById(R.id.title_container);
        // The white arrow is used because the dark layout has a dark background.
        if (darkStyle) {
            titleView.setMoreArrow(R.mipmap.element_right_arrow_white);
        }
        //列表
        listView = (NoScrollListview) findViewById(R.id.list);
        // The list is used as a RecyclerView: a vertical linear layout manager with 12dp dividers
        // between rows.
        listView.setLayoutManager(new LinearLayoutManager(context));
        int dp12 = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
        listView.addItemDecoration(new DividerLine(context, dp12));
    }

    private void loadData() {
        // Created on the first load and reused when bindContent runs again.
        if (articleLoader == null) {
            articleLoader = new ArticleLoader(context, null, new ArticleLoader.Callback() {
                @Override
                public void onLoaded(List articles) {
                    // Only a non-empty result makes the view visible; null or empty hides it.
                    if (articles != null && !articles.isEmpty()) {
                        applyItems(articles);
                        ListCommendView2.this.setVisibility(VISIBLE);
                        //设置焦点
                        if (focusView!=null) {
                            // Focus moves to the caller-supplied view once content is shown.
                            focusView.setFocusable(true);
                            focusView.setFocusableInTouchMode(true);
                            focusView.requestFocus();
                        }
                    } else {
                        //不显示
                        ListCommendView2.this.setVisibility(GONE);
                    }
                }

                @Override
                public void error(int code, String message) {
                    // A failed load hides the block instead of showing an empty list.
                    ListCommendView2.this.setVisibility(GONE);
                }

                @Override
                public void finish() {
                }
            });
        }
        // contentItem must already be set; bindContent assigns it before calling this method.
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(contentItem.getChannelId());
        param.setSize(contentItem.getCount());
        // Style 4 asks for no pictures, matching the ArticleAdapter that bindContent chooses for
        // that style.
        param.setNeedpic(contentItem.getStyle() != 4);
        // Random-grab items use order type 2; all others use order type 1.
        param.setOrderType(contentItem.isRandomGrab() ? 2 : 1);
        articleLoader.load(param);
    }

    /**
     * 更多按钮。
     */
    public final void onMoreClick(ContentItem item, View view) {
        // The dark variant opens the video screen for the channel with argument 1; the light one
        // opens the channel's default page.
        if (darkStyle) {
            DigitalVideoActivity.start(context, item.getChannelId(), 1);
        } else {
            AppRouter.openChannelDefault(item.getChannelId(), context);
        }
    }

    public final void applyItems(List items) {
        // Hides the view on an empty list, because this method is public and can be called without
        // the callback's own check.
        if (items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        ListCommendView2.this.items = items;
        // Any other adapter type receives nothing, although the items reference is still updated.
        if (adapter instanceof ArticleAdapter) {
            ((ArticleAdapter) adapter).setData(items);
        } else if (adapter instanceof ContentCommendAdapter) {
            ((ContentCommendAdapter) adapter).setData(items);
        }
    }

    /**
     * 绑定所有架构信息
     */
    public void bindContent(ContentItem contentItem, View focusView) {
        this.contentItem = contentItem;
        this.focusView = focusView;
        //设置标题数据
        if (contentItem.isShowTitle()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTitle(contentItem.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        //设置是否显示查看更多
        if (contentItem.isShowMore() && contentItem.getChannelId() != -1) {
            // More is shown only when the item asks for it and has a real channel, i.e. a channel
            // id other than -1.
            titleView.showMore(true);
            titleView.setMoreClick((View v) -> onMoreClick(contentItem, v));
        } else {
            titleView.showMore(false);
        }
        //适配器（数据源）
        if (contentItem.getStyle() == 4) {
            // getWidth() is 0 if this view has not been laid out yet. onResize can supply the
            // width later.
            ArticleAdapter articleAdapter = new ArticleAdapter(items, context, getWidth());
            // Sets the page name on the article adapter only; the other adapter gets none.
            articleAdapter.setPageName("内容组件");
            adapter = articleAdapter;
        } else {
            // Every style other than 4 uses the content adapter, which also receives the
            // dark-style flag.
            adapter = new ContentCommendAdapter(context, items, darkStyle);
        }
        // A new adapter is created and attached on every bind, dropping any rows shown before.
        listView.setAdapter(adapter);

        // Runs last because the load callback needs both contentItem and the attached adapter.
        loadData();
    }

    @Override
    public void onResize(int width) {
        // Only the style-4 adapter tracks width; the content adapter ignores resizes.
        if (adapter instanceof ArticleAdapter){
            ((ArticleAdapter) adapter).setItemWidth(width);
        }
    }
}
