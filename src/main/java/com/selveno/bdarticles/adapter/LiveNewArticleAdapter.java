/*
 * Shows articles as rows with a rounded cover, an optional duration label and a title, and opens
 * the article when a row is tapped. The caller sets articles, context, coverRadius, coverHeight
 * and showDuration through the public fields. appendArticles adds to the list and replaceArticles
 * clears it first, and both end in a full refresh.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.router.AppRouter;

import format.DurationFormatter;

public class LiveNewArticleAdapter extends RecyclerView.Adapter<LiveNewArticleAdapter.ViewHolder> {
    /**
     * Raw list cast to Article on bind; appendArticles and replaceArticles change it in place, so
     * it must be set before either is called.
     */
    public List articles;
    public Context context;
    public int coverRadius;
    public int coverHeight;
    public boolean showDuration;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_new_article_item, parent, false);
        ViewHolder holder = new ViewHolder(parentView);
        return holder;
    }

    public void appendArticles(List articles) {
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public void replaceArticles(List articles) {
        this.articles.clear();
        appendArticles(articles);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Article article = (Article) articles.get(position);
        // The cover height is written into the container's existing layout params on each bind, so
        // every row uses the current coverHeight.
        holder.coverContainer.getLayoutParams().height = coverHeight;
        // The placeholder drawable stays in the cover view while the rounded image loads with
        // coverRadius.
        ImageLoader.loadRounded(context, article.getFirstCover(), holder.coverView, com.selveno.bdviews.R.drawable.pic_loading_r4, coverRadius);
        // the duration label is only shown for type 2 articles
        if (article.getType() == 2 && showDuration) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(DurationFormatter.format(article.getTimeLong(), TimeUnit.MILLISECONDS));
        } else {
            // Hiding the label in every other case keeps a recycled holder from showing a duration
            // left over from another article.
            holder.durationView.setVisibility(View.GONE);
        }
        holder.titleView.setText(article.getTitle());
        holder.itemView.setOnClickListener(v -> onArticleClick(article, v));
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    private void onArticleClick(Article article, View view) {
        // Opens the article by its client content id together with its divcol value.
        AppRouter.openArticleById(article.getClientContentId(), article.getDivcol(), context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public FontTextView durationView;
        public FontTextView titleView;
        public RelativeLayout coverContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverContainer = itemView.findViewById(R.id.live_new_cover_container);
            coverView = itemView.findViewById(R.id.live_new_article_cover);
            durationView = itemView.findViewById(R.id.live_new_article_long);
            titleView = itemView.findViewById(R.id.live_new_article_title);
        }
    }
}
