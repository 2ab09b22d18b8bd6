/*
 * Shows a titled list of a channel's articles that scrolls on its own and loops without end.
 * bindData must run first: it stores the content item and dark flag, styles the title and more
 * link, picks the item layout and spacing from the style, attaches a fresh adapter over an empty
 * list, then asks the loader for articles. When the loader answers, the loaded list is swapped in,
 * the list jumps to a position that is a whole multiple of its size, and auto scrolling starts. An
 * empty answer or an error hides the whole view. The adapter reports a huge item count and folds
 * each position back onto the real list with a modulo.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.list.AutoPollRecyclerView;
import com.selveno.bdviews.text.FontTextView;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import loader.ArticleLoader;

import app.router.AppRouter;

/**
 * 文章滚动
 */
public class ScrollCommendView extends LinearLayout {

    public Context context;
    public ElementCommonTitle titleView;
    public AutoPollRecyclerView recyclerView;
    /**
     * Read by the adapter only when it inflates a holder; bindData replaces it for styles 2 and 3,
     * and any other style keeps the last value.
     */
    public int itemLayoutId = R.layout.item_scroll_commend_horizontal;

    //数据
    public ContentItem contentItem;
    /**
     * Null until bindData replaces it with an empty list; the loader callback then swaps in the
     * loaded one, and getItemCount reads it, so the adapter must not run before bindData.
     */
    public List<Article> articles;
    public ScrollCommendAdapter adapter;
    //间距
    public int spacing;
    public ArticleLoader articleLoader;
    /**
     * Kept so a later bindData can remove the previous decoration before adding one; without that,
     * spacing would stack up on every rebind.
     */
    private RecyclerView.ItemDecoration spaceDecoration;

    public ScrollCommendView(Context context) {
        this(context, null);
    }

    public ScrollCommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollCommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ScrollCommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public boolean dark;
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_scroll_commend, this);
        recyclerView = findViewById(R.id.list);
        titleView = findViewById(R.id.title_container);

        // Pixel size of the dp5 dimension, used as the corner radius of each rounded cover.
        spacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp5);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        articleLoader = new ArticleLoader(context, null, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(List articles) {
                if(articles==null || articles.isEmpty()){
                    ScrollCommendView.this.setVisibility(GONE);
                    return;
                }

                ScrollCommendView.this.articles = articles;
                adapter.notifyDataSetChanged();

                int size = articles.size();
                // Jumps to a whole multiple of size near 100, so the first article shows first and
                // the list can scroll both ways: 4 articles give 4 * 25 = 100, and 150 articles
                // give 150 * max(0, 1) = 150.
                recyclerView.scrollToPosition(size * Math.max(100 / size, 1));

                // 自动滚动
                recyclerView.start();

                setVisibility(VISIBLE);
            }

            @Override
            public void finish() {

            }

            @Override
            public void error(int code, String message) {
                // A failed load hides the view the same way an empty result does.
                setVisibility(GONE);
            }
        });
    }

    /**
     * Dark mode opens the video channel screen with 1 as its last argument; light mode goes
     * through the router's default channel page.
     */
    public final void onMoreClick(boolean dark, ContentItem item, View v) {
        if (dark) {
            DigitalVideoActivity.start(context, item.getChannelId(), 1);
        } else {
            AppRouter.openChannelDefault(item.getChannelId(), context);
        }
    }

    /**
     * Needs contentItem, so it only works after bindData; the item's count becomes the page size,
     * and random grab picks order type 2 instead of 1.
     */
    public void requestArticles() {
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(contentItem.getChannelId());
        param.setSize(contentItem.getCount());
        param.setNeedpic(true);
        param.setOrderType(contentItem.isRandomGrab()?2:1);

        articleLoader.load(param);

    }

    public void bindData(ContentItem content, int style, boolean dark) {
        this.contentItem = content;
        this.dark = dark;

        // Empty until the loader answers, which makes getItemCount return 0 in the meantime.
        articles = new ArrayList<>();
        if(dark){
            titleView.setTitleColor(Color.WHITE);
            titleView.setMoreColor(Color.WHITE);
            titleView.setMoreArrow(R.mipmap.element_right_arrow_white);
        }

        if (content.isShowTitle()) {
            titleView.setVisibility(VISIBLE);
            titleView.setTitle(content.getTitle());

        } else {
            titleView.setVisibility(GONE);
        }
        //是否显示更多(板块ID为 -1 时不显示)
        if (contentItem.isShowMore() && contentItem.getChannelId() != -1) {
            titleView.showMore(true);
            titleView.setMoreClick(v -> onMoreClick(dark, content, v));
        } else {
            titleView.showMore(false);
        }

        //通过设置id布局和分割线来区分横向滚动(2)和纵向滚动(3)
        if (spaceDecoration != null) {
            recyclerView.removeItemDecoration(spaceDecoration);
            spaceDecoration = null;
        }
        if (style == 2) {
            itemLayoutId = dark?R.layout.item_scroll_commend_horizontal_dark : R.layout.item_scroll_commend_horizontal;
            spaceDecoration = new HoriSpaceItemDecoration(12);
            recyclerView.addItemDecoration(spaceDecoration);

        } else if (style == 3) {
            itemLayoutId = dark? R.layout.item_scroll_commend_vertical_dark: R.layout.item_scroll_commend_vertical;
            spaceDecoration = new HoriSpaceItemDecoration(10);
            recyclerView.addItemDecoration(spaceDecoration);
        }
        // A new adapter on each bind; itemLayoutId has to be chosen above first because it is read
        // at inflation time.
        adapter = new ScrollCommendAdapter();
        recyclerView.setAdapter(adapter);

        //请求文章
        requestArticles();
    }

    public class ScrollCommendAdapter extends RecyclerView.Adapter {

        private void openArticle(Article article, View v) {
            ArticleNavigator.openArticle(article, context);
        }

        @NonNull
        @Override
        public ScrollCommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            return new ScrollCommendHolder(view);
        }

        public void bindItem(ScrollCommendHolder holder, int posi) {
            // Positions run up to Integer.MAX_VALUE, so the modulo folds each one onto the real
            // list: position 102 with 4 articles shows article index 2.
            posi = posi % articles.size();
            Article article = articles.get(posi);

            //加载封面
            String image = article.getFirstCover();
            ImageLoader.loadRounded(context, image, holder.cover, com.selveno.bdviews.R.drawable.pic_loading_r5, spacing);

            //标题
            holder.title.setText(article.getTitle());

            holder.itemView.setOnClickListener(v -> openArticle(article, v));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ScrollCommendHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE items make the list look endless while it auto scrolls; an empty
            // list reports 0, so no row is bound and the modulo never divides by zero.
            return articles.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
    }

    public static class ScrollCommendHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public FontTextView title;

        public ScrollCommendHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.content_cover);
            title = view.findViewById(R.id.content_title);
        }
    }

}
