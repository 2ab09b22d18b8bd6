/*
 * Shows a horizontal strip of channel tabs above a vertical list of article titles, loading each
 * channel's articles on demand and caching them by channel id. setData resets the cache, selects
 * the first tab and starts loadArticles; a tab tap goes through selectChannel, which either reuses
 * the cached list or starts a load. The loader callback trims or pads each result to pageSize
 * before caching it, and swaps the shown list only when the result belongs to the channel still
 * selected. Both adapters read this view's fields (tabItems, articles, selectedChannelId,
 * tabWidth) directly, so those fields must be set before the adapters are notified.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.IndustryItem;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loader.ChannelArticleLoader;

import app.router.AppRouter;

import screen.ScreenUtil;

/**
 * 频道：行业
 */
public class IndustryView extends LinearLayout implements View.OnClickListener{

    public Context context;
    public RecyclerView listView;
    public RecyclerView tabView;
    public BaseImageView arrowView;

    //频道列表
    public List<IndustryItem> tabItems;

    //所有频道的文章列表
    public final Map<Integer, List<Article>> articlesByChannel = new HashMap<>();

    /**
     * Stays 0 until setData picks the first tab; onClick ignores the arrow while it is 0.
     */
    public int selectedChannelId = 0;     //当前选择的channelId

    //当前频道的文章列表
    public List<Article> articles;

    /**
     * Stays 0 until setData is called; setData rejects 0, so a load request never asks for zero
     * items.
     */
    public int pageSize;      //每个频道显示文章数目

    //字体大小
    public float smallFontSize, largeFontSize;
    public TabAdapter tabAdapter;
    public ItemAdapter articleAdapter;
    /**
     * In pixels, computed in setData so that four tabs fill the strip; bindTab applies it to every
     * tab.
     */
    public int tabWidth;
    /**
     * Created lazily by the first loadArticles call and reused for every channel; its one callback
     * routes each result by the channel id the loader hands back.
     */
    public ChannelArticleLoader articleLoader;

    public IndustryView(Context context) {
        this(context, null);
    }

    public IndustryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndustryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IndustryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The two font sizes are chosen per tab in bindTab: 13sp for titles split over two lines, 16sp
     * for titles of one or two characters.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_industry, this);
        tabView = findViewById(R.id.industry_tab);
        listView = findViewById(R.id.industry_list);
        arrowView = findViewById(R.id.industry_arrow);
        smallFontSize = ScreenUtil.scaledSize(context, context.getResources().getDimension(com.selveno.bdviews.R.dimen.font_size_13sp));
        largeFontSize = ScreenUtil.scaledSize(context, context.getResources().getDimension(com.selveno.bdviews.R.dimen.font_size_16sp));

        // The tab strip scrolls sideways; the article list below it uses the default vertical
        // layout.
        tabView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        tabAdapter = new TabAdapter();
        tabView.setAdapter(tabAdapter);

        listView.setLayoutManager(new LinearLayoutManager(context));
        articleAdapter = new ItemAdapter();
        listView.setAdapter(articleAdapter);

        // Arrow taps are handled by this view's own onClick.
        arrowView.setOnClickListener(this);
    }

    /**
     * 切换频道
     *
     * @param channelId 频道ID
     */
    public final void selectChannel(int channelId) {
        // Set before loading so the callback can compare the returned channel with it; after a
        // quick switch, the earlier result is still cached but not shown.
        selectedChannelId = channelId;
        // Only non-null results are ever cached, so a channel whose load failed or returned null
        // is requested again each time it is selected.
        if (articlesByChannel.get(channelId) == null) {
            loadArticles(selectedChannelId);
        } else {
            articles = articlesByChannel.get(selectedChannelId);
            articleAdapter.notifyDataSetChanged();
        }
        // Rebinds every tab so the indicator moves to the newly selected one.
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * 加载频道文章列表
     *
     * @param channelId 频道ID
     */
    public final void loadArticles(int channelId) {
        // Built once; later calls reuse the same loader and callback for other channels.
        if (articleLoader == null) {
            articleLoader = new ChannelArticleLoader(context, new ChannelArticleLoader.Callback() {
                @Override
                public void finish() {

                }

                @Override
                public void onLoaded(List articles, int channelId) {
                    // A null result is dropped without caching, leaving the current list on
                    // screen.
                    if (articles != null) {
                        // Example: pageSize 5 with 8 articles returned keeps the first 5, as a
                        // subList view of the loader's list.
                        if (articles.size() > pageSize) {
                            articles = articles.subList(0, pageSize);
                        } else if (articles.size() < pageSize) {
                            //不够部分，空列表补齐
                            int lenght = pageSize - articles.size();
                            // Example: pageSize 5 with 3 returned appends 2 empty-titled articles
                            // to the loader's own list, so every channel always shows exactly
                            // pageSize rows.
                            for (int i = 0; i < lenght; i++) {
                                Article article = new Article();
                                article.setTitle("");
                                articles.add(article);
                            }
                        }
                        // Cached under the channel id the loader reports, not under the currently
                        // selected id.
                        articlesByChannel.put(channelId, articles);
                        // Results for a channel the user has already left are cached but not
                        // displayed.
                        if (channelId == selectedChannelId) {
                            IndustryView.this.articles = articles;
                            articleAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void error(int code, String message) {

                }
            });
        }
        // Requests pageSize articles for the channel without pictures, using order type 1.
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(channelId);
        param.setNeedpic(false);
        param.setSize(pageSize);
        param.setOrderType(1);
        // Each call issues a new request, even when an earlier one for the same channel has not
        // returned yet.
        articleLoader.load(param);
    }

    @Override
    public void onClick(View v) {
        // Opens the selected channel's own page; nothing happens before setData has chosen a
        // channel.
        if (v == arrowView && selectedChannelId != 0){
            //点击“进入频道”
            AppRouter.openChannelDefault(selectedChannelId, context);
        }
    }

    /**
     * 设置数据
     *
     * @param width 组件宽度，用于计算频道标签宽度
     */
    public void setData(int pageSize, List<IndustryItem> tabItems, int width) {
        // A zero page size or an empty tab list returns early and leaves the previous tabs, cache
        // and selection as they were.
        if (pageSize == 0 || tabItems.isEmpty()) {
            return;
        }
        this.pageSize = pageSize;
        this.tabItems = tabItems;
        // Example: width 1087px at density 3 gives 7dp = 21px and (1087 - 21) / 4 = 266px per tab;
        // the 7dp matches the 3.5dp outer margins bindTab puts on the first and last tab.
        this.tabWidth = (width - ScreenUtil.dp2px(context, 7f)) / 4;
        // Clears the cache because the new tab set may map different channels.
        articlesByChannel.clear();
        // The first tab becomes the selection; its articles are loaded right after the tabs are
        // redrawn.
        this.selectedChannelId = tabItems.get(0).getChannelId();
        tabAdapter.notifyDataSetChanged();
        loadArticles(selectedChannelId);
    }



    //==================================================
    //
    //                   频道标签
    //
    //==================================================
    public class TabAdapter extends RecyclerView.Adapter<TabHolder> {

        @NonNull
        @Override
        public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_industry_tab, parent, false);
            return new TabHolder(view);
        }

        @Override
        public int getItemCount() {
            // Zero until setData supplies tabs.
            return tabItems == null ? 0 : tabItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull TabHolder holder, int position) {
            bindTab(holder, position);
        }

        public void bindTab(TabHolder holder, int position) {
            IndustryItem item = tabItems.get(position);
            // The cast requires the tab layout's outer layout to be the item root, whose params
            // come from the RecyclerView.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)holder.outerLayout.getLayoutParams();
            lp.width = tabWidth;
            // Only the first and last tab get a 3.5dp outer margin, giving the 7dp that setData
            // subtracts from the width.
            lp.leftMargin = position == 0 ? ScreenUtil.dp2px(context, 3.5f) : 0;
            lp.rightMargin = position == tabItems.size() - 1 ? ScreenUtil.dp2px(context, 3.5f) : 0;
            // Keeps the container at a 44:75 height-to-width ratio of the tab width minus 17dp;
            // e.g. 266px at density 3 gives (266 - 51) * 44 / 75 = 126px.
            holder.container.getLayoutParams().height = (int)((tabWidth - ScreenUtil.dp2px(context, 17)) * 44d / 75);
            String title = item.getTitle();
            // Titles are cut to four characters; three or four characters are split after the
            // second onto two lines in the smaller font, e.g. "ABCDE" becomes "AB\nCD".
            if (title.length() > 4) {
                title = title.substring(0, 4);
            }
            if (title.length() > 2) {
                title = title.substring(0, 2) +  '\n' + title.substring(2);
                holder.titleText.setTextSize(smallFontSize);
            } else {
                holder.titleText.setTextSize(largeFontSize);
            }
            holder.titleText.setText(title);
            // INVISIBLE rather than GONE keeps the indicator's space, so tabs do not change height
            // when the selection moves.
            holder.indicator.setVisibility(item.getChannelId() == selectedChannelId ? VISIBLE : INVISIBLE);
            // Rebound on every bind so a recycled holder's listener refers to the item now shown
            // in it.
            holder.itemView.setOnClickListener(v -> onTabClick(item, v));
        }

        /**
         * 选择一个频道标签
         */
        public final void onTabClick(IndustryItem item, View v) {
            // Goes through selectChannel so that tab taps and programmatic switches share one
            // path.
            selectChannel(item.getChannelId());
        }
    }

    public static class TabHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public BaseImageView indicator;    //标签下面的指向标识
        public RelativeLayout container;   //容器
        public LinearLayout outerLayout;   //最外层的布局

        public TabHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.industry_tab_text);
            indicator = itemView.findViewById(R.id.industry_tab_indicator);
            container = itemView.findViewById(R.id.industry_tab_container);
            outerLayout = itemView.findViewById(R.id.industry_tab_out);
        }
    }

    //=======================================================================================
    //
    //                                    频道列表
    //
    //=======================================================================================
    public class ItemAdapter extends RecyclerView.Adapter<ArticleHolder> {

        @NonNull
        @Override
        public ArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_industry_item, parent, false);
            return new ArticleHolder(view);
        }

        @Override
        public int getItemCount() {
            // Null until the first load for the selected channel arrives.
            return articles == null ? 0 : articles.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ArticleHolder holder, int position) {
            bindArticle(holder, position);
        }

        public void bindArticle(ArticleHolder holder, int position) {
            // Padding rows created in onLoaded have an empty title and show as blank lines.
            final Article article = articles.get(position);
            holder.titleView.setText(article.getTitle());
            //点击打开,无论是否有数据
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleNavigator.openArticle(article, context);
                }
            });
        }
    }

    public static class ArticleHolder extends RecyclerView.ViewHolder {

        public FontTextView titleView;

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.industry_article_title);
        }
    }
}
