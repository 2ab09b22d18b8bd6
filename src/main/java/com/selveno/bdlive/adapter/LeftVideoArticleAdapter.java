/*
 * Shows articles as rows with a rounded cover, title, source or author, and date, all from one
 * layout. A click goes to an optional ItemClickListener set by the host. Without one, the row
 * opens the article through the router by client content id and divcol. setData swaps the list
 * reference and rebinds every row.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdlive.R;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import app.live.LiveConfig;

import format.CountFormatter;
import format.DateFormatter;

import image.ImageLoader;

public class LeftVideoArticleAdapter extends RecyclerView.Adapter<LeftVideoArticleAdapter.ViewHolder> {
    public final Context context;
    public List<Article> articles = new ArrayList<>();
    /**
     * Null means the default router navigation; it is read at click time, so setting it after rows
     * are bound still takes effect.
     */
    public ItemClickListener itemClickListener;
    public final int titleMaxLines;
    public int coverCornerRadius;

    public LeftVideoArticleAdapter(Context context) {
        this.context = context;
        titleMaxLines = LiveConfig.getInstance().getArtTitleLineNum();
        coverCornerRadius = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
    }

    public void setData(List<Article> data) {
        // A null list leaves the current rows untouched; otherwise the caller's list is kept by
        // reference.
        if (data == null) {
            return;
        }
        articles = data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView source;
        public TextView date;
        public ImageView cover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.source = itemView.findViewById(R.id.source);
            this.date = itemView.findViewById(R.id.date);
            this.cover = itemView.findViewById(R.id.image);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Article article = articles.get(position);
        holder.title.setMaxLines(titleMaxLines);
        holder.title.setText(article.getTitle());
        String sourceStr = article.getSource();
        // An empty source falls back to the author; when both are missing or empty the source view
        // is hidden.
        if (sourceStr == null | TextUtils.isEmpty(sourceStr)) {
            sourceStr = article.getAuthor();
        }
        if (sourceStr != null && !"".equals(sourceStr)) {
            holder.source.setText(CountFormatter.formatSource(sourceStr));
            holder.source.setVisibility(View.VISIBLE);
        } else {
            holder.source.setVisibility(View.GONE);
        }
        if (article.getPublishedTime() != null) {
            holder.date.setText(new DateFormatter(article.getPublishedTime()).format());
        } else {
            // Clearing to "" keeps a recycled row from showing an earlier article's date.
            holder.date.setText("");
        }
        // The whole cover path string is passed to the loader as the image address.
        ImageLoader.loadRounded(context, article.getCoverPath(), holder.cover, com.selveno.bdviews.R.drawable.pic_loading_r4, coverCornerRadius);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on each click rather than at bind time, so the listener in place when
                // tapped wins.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(article);
                } else {
                    AppRouter.openArticleById(article.getClientContentId(),article.getDivcol(), context);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_article_small_video_left, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Lets a host screen take over row clicks; it receives the bound Article in place of the
     * default navigation.
     */
    public interface ItemClickListener {
        void onItemClick(Article article);
    }
}
