/*
 * Binds a list of articles passed in by the caller to rows inflated from digital_list_item. The
 * list is kept by reference, so the caller must notify the adapter after changing it. Each bind
 * fills the title and shows the time and read count only when both the constructor flag is on and
 * the article has the value. It loads a rounded cover or hides the cover view, and sets a tap that
 * opens the digital article under the stored channel title.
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
 * The article rows of a digital page list: title, publish time and read count (each when asked
 * for) and the cover when there is one. A tap opens the digital article page under the list's
 * channel title.
 */
public class DigitalListAdapter extends RecyclerView.Adapter<DigitalListAdapter.ViewHolder> {
    private final List<Article> articles;
    private final Context context;
    private final boolean showPublishTime;
    private final boolean showReadNum;
    private final String channelTitle;
    /**
     * Resolved once in the constructor as the pixel size of the dp4 dimension, so binds reuse it
     * instead of reading resources each time.
     */
    private final int coverRadius;

    public DigitalListAdapter(List<Article> articles, Context context, boolean showPublishTime,
            boolean showReadNum, String channelTitle) {
        this.articles = articles;
        this.context = context;
        this.showPublishTime = showPublishTime;
        this.showReadNum = showReadNum;
        this.channelTitle = channelTitle;
        coverRadius = context.getResources().getDimensionPixelSize(R.dimen.dp4);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.digital_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Article article = articles.get(position);
        holder.title.setText(article.getTitle());
        // Both branches set visibility because a recycled holder keeps the state of the article it
        // showed before; without the else branch a stale time would remain visible.
        if (showPublishTime && article.getPublishedTime() != null) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(TimeFormatter.format(article.getPublishedTime()));
        } else {
            holder.time.setVisibility(View.GONE);
        }
        if (showReadNum && article.getReadedNum() != null) {
            holder.readNum.setVisibility(View.VISIBLE);
            // The formatted count is followed by the fixed suffix "阅读", so a formatter result of X
            // is shown as X阅读.
            holder.readNum.setText(CountFormatter.format(article.getReadedNum()) + "阅读");
        } else {
            holder.readNum.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty is true for both null and "", so either one hides the cover view.
        if (TextUtils.isEmpty(article.getFirstCover())) {
            holder.cover.setVisibility(View.GONE);
        } else {
            holder.cover.setVisibility(View.VISIBLE);
            ImageLoader.loadRounded(context, article.getFirstCover(), holder.cover, R.drawable.pic_loading_r4, coverRadius);
        }
        // The listener is replaced on every bind and captures this position's article, so a
        // recycled row never opens the article it showed before.
        holder.itemView.setOnClickListener(v -> ArticleNavigator.openDigitalArticle(article, context, channelTitle));
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView time;
        public TextView readNum;
        public ImageView cover;

        /**
         * Views are looked up once per inflated row and then reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            readNum = itemView.findViewById(R.id.read_num);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}
