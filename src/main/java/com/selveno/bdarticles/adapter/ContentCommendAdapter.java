/*
 * Binds each article to a title, an info line and an optional rounded cover. Tapping a row opens
 * that article. The dark flag is fixed in the constructor and chooses the row layout for every
 * row. The list reference may be null, which counts as no rows. setData swaps the reference and
 * redraws everything. The info line is built from the source, or the author when the source is
 * empty, followed by the publish time.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;

import java.util.List;

import format.CountFormatter;
import format.TimeFormatter;
import image.ImageLoader;

/**
 * The rows of the recommended-content list element: title, source and publish time, and the
 * cover beside them; a dark variant for dark pages. A tap opens the article.
 */
public class ContentCommendAdapter extends RecyclerView.Adapter<ContentCommendAdapter.ViewHolder> {
    private final Context context;
    private final boolean dark;
    private final int coverRadius;
    /**
     * May be null; getItemCount then returns 0.
     */
    private List<Article> items;

    public ContentCommendAdapter(Context context, List<Article> items, boolean dark) {
        this.context = context;
        this.items = items;
        this.dark = dark;
        // The 4dp corner radius is read once, in pixels, and used for every cover.
        coverRadius = context.getResources().getDimensionPixelSize(R.dimen.dp4);
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setData(List<Article> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single view type is enough, because every row uses the layout picked by dark.
        int layout = dark ? R.layout.content_commend_item_dark : R.layout.content_commend_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Article article = items.get(position);
        holder.title.setText(article.getTitle());
        // An empty or null source falls back to the author.
        String source = TextUtils.isEmpty(article.getSource()) ? article.getAuthor() : article.getSource();
        // If both source and author are missing, the info starts empty.
        String info = source == null ? "" : CountFormatter.formatSource(source);
        if (article.getPublishedTime() != null) {
            // Two spaces separate the parts. For example, source X gives "X  " followed by the
            // formatted time, and a missing source gives the time alone.
            info = info.isEmpty() ? TimeFormatter.format(article.getPublishedTime())
                    : info + "  " + TimeFormatter.format(article.getPublishedTime());
        }
        holder.source.setText(info);
        // Visibility is set in both branches because holders are recycled. Otherwise a row without
        // a cover could keep the hidden or shown state of an earlier row.
        if (TextUtils.isEmpty(article.getFirstCover())) {
            holder.cover.setVisibility(View.GONE);
        } else {
            holder.cover.setVisibility(View.VISIBLE);
            ImageLoader.loadRounded(context, article.getFirstCover(), holder.cover, R.drawable.pic_loading_r4, coverRadius);
        }
        // Opens the article bound at this position; the listener is replaced on every bind.
        holder.itemView.setOnClickListener(v -> ArticleNavigator.openArticle(article, context));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView source;
        public ImageView cover;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.content_title);
            source = itemView.findViewById(R.id.content_source);
            cover = itemView.findViewById(R.id.content_cover);
        }
    }
}
