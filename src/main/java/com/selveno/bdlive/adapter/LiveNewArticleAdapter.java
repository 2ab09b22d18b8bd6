/*
 * Lays out articles as cover cards with a title and, for type 2, a duration badge. The constructor
 * fixes one cover height from the given width and also reads the Wi-Fi state and corner radius
 * once. Every bind applies that height to the cover container. replaceArticles clears the owned
 * list and appendArticles adds to it, and each rebinds all rows.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdlive.R;

import screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.NetworkUtil;

import app.router.AppRouter;

import format.DurationFormatter;

public class LiveNewArticleAdapter extends RecyclerView.Adapter<LiveNewArticleAdapter.ViewHolder> {
    public Context context;
    public final int cornerRadius;
    public List<Article> articles;
    public int coverHeight;
    public final boolean showTimeLong;

    /**
     * totalWidth is in pixels; e.g. 1080px with 36dp being 108px at 3x density gives (1080 - 108)
     * / 2 * 10 / 17 = 285 after integer division.
     */
    public LiveNewArticleAdapter(Context context, int totalWidth) {
        this.context = context;
        // The adapter owns this list; callers' items are copied in with addAll, so later changes
        // to a caller's list do not appear here.
        articles = new ArrayList<>();
        // Two columns; each cover is 10/17 of its column width high.
        coverHeight = (totalWidth - ScreenUtil.dp2px(context, 12 + 12 + 12)) / 2 * 10 / 17;
        showTimeLong = NetworkUtil.isWifiConnected(context);
        cornerRadius = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
    }

    public void replaceArticles(List<Article> articles) {
        // Clears first so the single notifyDataSetChanged in appendArticles covers both the
        // removal and the new items.
        this.articles.clear();
        appendArticles(articles);
    }

    public void appendArticles(List<Article> articles) {
        // Rebinds every row, not just the added range.
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView longTime;
        public ImageView cover;
        public TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.live_new_cover_container);
            cover = itemView.findViewById(R.id.live_new_article_cover);
            longTime = itemView.findViewById(R.id.live_new_article_long);
            title = itemView.findViewById(R.id.live_new_article_title);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LiveNewArticleAdapter.ViewHolder holder, int position) {
        final Article article = articles.get(position);
        // Changing the params in place sets the container to the shared cover height before the
        // next layout pass.
        holder.container.getLayoutParams().height = coverHeight;

        String coverPath = article.getCoverPath();
        if (coverPath != null) {
            // Only the first comma-separated cover is shown; a null path passes null to the loader
            // with the same placeholder.
            String[] covers = coverPath.split(",");
            ImageLoader.loadRounded(context, covers[0], holder.cover, com.selveno.bdviews.R.drawable.pic_loading_r4, cornerRadius);
        } else {
            ImageLoader.loadRounded(context, null, holder.cover, com.selveno.bdviews.R.drawable.pic_loading_r4, cornerRadius);
        }
        // The duration shows only for type 2 when Wi-Fi was on at construction, read as
        // milliseconds.
        if (article.getType() == 2 && showTimeLong) {
            holder.longTime.setVisibility(View.VISIBLE);
            holder.longTime.setText(DurationFormatter.format(article.getTimeLong(), TimeUnit.MILLISECONDS));
        } else {
            holder.longTime.setVisibility(View.GONE);
        }
        holder.title.setText(article.getTitle());

        holder.itemView.setOnClickListener(v -> openArticle(article, v));
    }

    @NonNull
    @Override
    public LiveNewArticleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_new_article_item, parent, false);
        LiveNewArticleAdapter.ViewHolder mediaHolder = new ViewHolder(view);
        return mediaHolder;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Opens by client content id and divcol, not by list position.
     */
    private void openArticle(@NonNull Article article, View view) {
        AppRouter.openArticleById(article.getClientContentId(),article.getDivcol(), context);
    }
}
