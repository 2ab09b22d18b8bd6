/*
 * Shows one channel as a titled section with a vertical list of article rows, each with a cover, a
 * title and a source-plus-time line. setData stores the channel, sets the heading and starts a
 * load through an ArticleLoader built on first use. The loader's callback fills the articles
 * field, which the inner adapter reads both for its count and for each row. A load that ends with
 * no articles hides the section, and the more link and each row route to the channel or to the
 * article.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import loader.ArticleLoader;

import image.ImageLoader;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.ChannelItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.DividerLine;

import java.util.List;

import format.TimeFormatter;

/**
 * Description  栏目文章列表
 */

public class DBCListArticleView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public TextView titleView;
    public RecyclerView articleList;
    public LinearLayout moreView;
    public ChannelItem channelItem;
    public ArticleLoader articleLoader;
    /**
     * Written only by the loader callback and read by the adapter; null before the first load and
     * after an error.
     */
    public List<Article> articles;
    public ListArticleAdapter adapter;

    /**
     * Pixel size of the dp4 dimension, read once and passed to every cover image load.
     */
    public int itemSpacing;

    public DBCListArticleView(Context context) {
        this(context,null);
    }

    public DBCListArticleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DBCListArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr,0);
    }

    /**
     * Every shorter constructor delegates here, so initView runs exactly once whichever
     * constructor is used.
     */
    public DBCListArticleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs from the constructor; being final, it cannot be overridden by a subclass.
     */
    public final void initView(Context context){
        this.context=context;
        // Inflates into this view itself, so the lookups below find children of this LinearLayout.
        View.inflate(context, R.layout.view_dbc_list_article,this);
        titleView=findViewById(R.id.dbc_square_article_title);
        moreView=findViewById(R.id.dbc_square_article_more);
        articleList=findViewById(R.id.dbc_square_article_list);

        itemSpacing = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);

        moreView.setOnClickListener(this);


        // The adapter is attached before any data exists; its count stays zero until a load fills
        // articles.
        adapter=new ListArticleAdapter();
        articleList.setAdapter(adapter);
        articleList.setLayoutManager(new LinearLayoutManager(context));
        articleList.addItemDecoration(new DividerLine(context,0));

    }

    public final void loadArticles(){
        // The loader and its callback are built on the first call only and reused by every later
        // load.
        if(articleLoader==null){
            articleLoader=new ArticleLoader(context, null, new ArticleLoader.Callback() {
                @Override
                public void onLoaded(List<Article> articlez) {
                    articles = articlez;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error(int errCode, String message) {
                    // Dropping the list on error also clears rows from an earlier load instead of
                    // leaving them shown.
                    articles = null;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void finish() {
                    // Hides the whole section when a load ends with no articles, whether or not it
                    // failed, and shows it again when a later load brings articles.
                    if(articles==null || articles.isEmpty()) {
                        setVisibility(View.GONE);
                    } else {
                        setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Needs channelItem set, as setData does before calling here; asks for as many articles as
        // the channel's count, with pictures, using order type 1.
        ElemArtParam param = new ElemArtParam();
        param.setSize(channelItem.getCount());
        param.setChannelId(channelItem.getId());
        param.setNeedpic(true);
        param.setOrderType(1);
        articleLoader.load(param);
    }


    @Override
    public void onClick(View view) {
        // Taps on the more link before setData are ignored.
        if(channelItem!=null){
            AppRouter.openChannelDefault(channelItem.getId(),context);
        }
    }

    /**
     * Each call starts a fresh load, so a new channel replaces the heading at once and the rows
     * when its load returns.
     */
    public void setData(ChannelItem channelItem){
        this.channelItem = channelItem;
        titleView.setText(channelItem.getTitle());
        loadArticles();
    }


    public class ListArticleAdapter extends RecyclerView.Adapter<ListArticleHolder>{

        @NonNull
        @Override
        public ListArticleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dbc_article_small_pic,
                    viewGroup, false);
            return new ListArticleHolder(view);
        }

        @Override
        public int getItemCount() {
            // Lets the list lay out before the first load and after an error.
            if(articles==null) {
                return 0;
            }
            return articles.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ListArticleHolder viewHolder, int i) {
            bindItem(viewHolder, i);
        }

        public void bindItem(final ListArticleHolder holder, final int index){
            final Article article = articles.get(index);
            holder.titleView.setText(article.getTitle());

            ImageLoader.loadRounded(
                    context,
                    article.getFirstCover(), holder.coverView, com.selveno.bdviews.R.drawable.pic_loading_r4, itemSpacing);

            holder.infoView.setText(article.getSource()+ " " + TimeFormatter.format(article.getPublishedTime()));
            // Reset on every bind because holders are recycled; the lambda captures this row's
            // article, so a tap opens the article shown.
            holder.itemView.setOnClickListener(view -> openArticle(article, view));
        }

        private void openArticle(Article article,View view){
            AppRouter.openArticleById(article.getId(), article.getDivcol(), context);
        }
    }


    public static class ListArticleHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public TextView infoView;
        public ImageView coverView;

        public ListArticleHolder(@NonNull View itemView) {
            super(itemView);
            this.coverView= itemView.findViewById(R.id.article_cover);
            this.titleView= itemView.findViewById(R.id.article_title);
            this.infoView= itemView.findViewById(R.id.article_info);
        }
    }
}
