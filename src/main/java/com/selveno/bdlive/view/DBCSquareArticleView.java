/*
 * Shows one channel as a titled section whose articles sit in a two-column grid of cards, each
 * with a cover of one computed height, a title and a source-plus-time line. setData stores the
 * channel, sets the heading and starts a load through an ArticleLoader built on first use. Its
 * callback stores the result in the articles field, which the inner adapter uses for both count
 * and binding. A load that ends with no articles hides the section, and taps on the more link or a
 * card route to the channel or the article.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import loader.ArticleLoader;

import image.ImageLoader;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.ChannelItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;

import java.util.List;

import format.TimeFormatter;

/**
 * Description   方格专用节目条栏
 */

public class DBCSquareArticleView extends LinearLayout implements View.OnClickListener {

    public Context context;
    public TextView titleView;
    public RecyclerView articleList;
    public LinearLayout moreView;

    /**
     * Set by setData; loadArticles reads its count and id, so it must be set before any load.
     */
    public ChannelItem channelItem;

    public ArticleLoader articleLoader;
    public List<Article> articles;
    public SquareArticleAdapter adapter;

    public int itemSpacing;
    /**
     * Pixel height given to every card cover, computed once in initView from the screen width at
     * that time.
     */
    public int coverHeight;


    public DBCSquareArticleView(Context context) {
        this(context,null);
    }

    public DBCSquareArticleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DBCSquareArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr,0);
    }

    public DBCSquareArticleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context){
        this.context=context;
        View.inflate(context, R.layout.view_dbc_square_article,this);
        titleView=findViewById(R.id.dbc_square_article_title);
        moreView=findViewById(R.id.dbc_square_article_more);
        articleList=findViewById(R.id.dbc_square_article_list);
        // 两列封面，按 16:9 由列宽计算封面高度
        coverHeight = (getResources().getDisplayMetrics().widthPixels
                -getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp8)*3
                - getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)*2) * 9 / 32;
        // The same dp4 pixel size is also passed to every cover image load.
        itemSpacing = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);

        moreView.setOnClickListener(this);


        adapter=new SquareArticleAdapter();
        articleList.setAdapter(adapter);
        // Two equal spans per row, matching the two-column split the cover height is computed for,
        // with dp4 spacing added between cards.
        articleList.setLayoutManager(new GridLayoutManager(context,2));
        articleList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4)));

    }

    public final void loadArticles(){
        // The loader and its callback are built once and reused by every later load.
        if(articleLoader==null){
            articleLoader=new ArticleLoader(context, null, new ArticleLoader.Callback() {
                @Override
                public void onLoaded(List<Article> articlez) {
                    articles = articlez;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void error(int errCode, String message) {
                    // Clearing the list on error removes rows left over from an earlier load.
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
        // Requests as many articles as the channel's count, with pictures, using order type 1.
        ElemArtParam param = new ElemArtParam();
        param.setSize(channelItem.getCount());
        param.setChannelId(channelItem.getId());
        param.setNeedpic(true);
        param.setOrderType(1);
        articleLoader.load(param);
    }


    @Override
    public void onClick(View view) {
        // A tap on the more link before setData does nothing.
        if(channelItem!=null){
            AppRouter.openChannelDefault(channelItem.getId(),context);
        }
    }

    /**
     * Sets the heading right away; the grid changes only when the started load returns.
     */
    public void setData(ChannelItem channelItem){
        this.channelItem = channelItem;
        titleView.setText(channelItem.getTitle());
        loadArticles();
    }


    public class SquareArticleAdapter extends RecyclerView.Adapter<SquareArticleHolder>{


        @NonNull
        @Override
        public SquareArticleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dbc_article_square,
                    viewGroup, false);
            return new SquareArticleHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid can lay out before the first load and after
            // an error.
            if(articles==null) {
                return 0;
            }
            return articles.size();
        }

        @Override
        public void onBindViewHolder(@NonNull SquareArticleHolder viewHolder, int i) {
            bindItem(viewHolder, i);
        }

        public void bindItem(final SquareArticleHolder holder, final int index){
            final Article article = articles.get(index);
            holder.titleView.setText(article.getTitle());
            // coverHeight takes three dp8 gaps and two dp12 margins off the screen width, then
            // multiplies by 9/32, which is half the remainder times 9/16; with 1080 px width, dp8
            // = 24 px and dp12 = 36 px, (1080 - 72 - 72) * 9 / 32 = 263 after integer division.
            holder.coverView.getLayoutParams().height = coverHeight;

            ImageLoader.loadRounded(
                    context,
                    article.getFirstCover(), holder.coverView, com.selveno.bdviews.R.drawable.pic_loading_r4, itemSpacing);

            holder.infoView.setText(article.getSource()+ " " + TimeFormatter.format(article.getPublishedTime()));
            // Set on every bind because holders are recycled; the captured article makes a tap
            // open the card shown.
            holder.itemView.setOnClickListener(view -> openArticle(article,view));
        }

        private void openArticle(Article article,View view){
            AppRouter.openArticleById(article.getId(), article.getDivcol(), context);
        }
    }


    /**
     * Finds the cover, title and info views once per inflated card so binding does not search
     * again.
     */
    public static class SquareArticleHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public TextView infoView;
        public ImageView coverView;

        public SquareArticleHolder(@NonNull View itemView) {
            super(itemView);
            this.coverView= itemView.findViewById(R.id.article_cover);
            this.titleView= itemView.findViewById(R.id.article_title);
            this.infoView= itemView.findViewById(R.id.article_info);
        }
    }
}
