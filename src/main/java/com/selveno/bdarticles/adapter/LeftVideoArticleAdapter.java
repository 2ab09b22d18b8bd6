/*
 * Shows video articles from a list the adapter owns. setData replaces the whole contents and
 * redraws every row, while addData appends and notifies only the inserted range. Each bind fills
 * the title, the source (falling back to the author), the date and the cover, and forwards a tap
 * to the listener given through setItemClickListener.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;
import java.util.List;

import format.DateFormatter;
import image.ImageLoader;

/**
 * The videos of a play list: cover on the left, title, source and date on the right; a tap hands
 * the video to the item listener. (The live module's adapter of the same name needs that module's
 * LiveConfig, so the article screens keep their own.)
 */
public class LeftVideoArticleAdapter extends RecyclerView.Adapter<LeftVideoArticleAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(Article article);
    }

    public final Context context;
    /**
     * setData and addData copy elements into this list rather than keeping the caller's list.
     * Changing this public field directly skips the notify calls.
     */
    public final List<Article> articles = new ArrayList<>();
    /**
     * May be null; taps are ignored until a listener is set. It can be set after rows are bound,
     * because the click lambda reads the field at tap time.
     */
    public ItemClickListener itemClickListener;

    public LeftVideoArticleAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<Article> data) {
        articles.clear();
        articles.addAll(data);
        // A full refresh is needed here because every position may now hold a different article.
        notifyDataSetChanged();
    }

    public void addData(List<Article> data) {
        // The start index is taken before addAll: with 10 rows, adding 5 notifies positions 10 to
        // 14.
        int start = articles.size();
        articles.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_video_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Article article = articles.get(position);
        holder.title.setText(article.getTitle());
        // Only null falls back to the author; an empty source string is shown as it is.
        holder.source.setText(article.getSource() != null ? article.getSource() : article.getAuthor());
        // A missing time sets an empty string, which clears the date left by a recycled row.
        holder.date.setText(article.getPublishedTime() == null ? "" : new DateFormatter(article.getPublishedTime()).format());
        ImageLoader.load(context, article.getFirstCover(), holder.cover, com.selveno.bdviews.R.mipmap.pic_loading);
        holder.itemView.setOnClickListener(v -> {
            // Checked at tap time, so a row bound before any listener existed still works once one
            // is set.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(article);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView source;
        public final TextView date;
        public final ImageView cover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.left_video_title);
            source = itemView.findViewById(R.id.left_video_source);
            date = itemView.findViewById(R.id.left_video_date);
            cover = itemView.findViewById(R.id.left_video_cover);
        }
    }
}
