/*
 * Binds articles into rows of one layout that show title, source or author, date and read count,
 * and selects the row whose client content id matches the item now playing. The constructor reads
 * the network state, the title line limit and the current playing item once. After that,
 * onPlayingChanged moves the selection and onReadNumChanged bumps one row's count. A click opens
 * either the whole list at the tapped position or only the tapped article, depending on listMode.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdlive.R;

import java.util.ArrayList;
import java.util.List;

import app.live.LiveConfig;

import app.router.AppRouter;

import event.PlayingEvent;
import event.ReadEvent;

import format.CountFormatter;
import format.DateFormatter;

import common.NetworkUtil;

public class AudioArticleAdapter extends RecyclerView.Adapter<AudioArticleAdapter.ViewHolder> {
    /**
     * When true, a click hands the whole list and the tapped index to the router instead of the
     * single article.
     */
    public final boolean listMode;
    public final Context context;
    public List<Article> articles = new ArrayList<>();
    public final boolean showDate;
    public final boolean showReadNum;
    public final int titleMaxLines;
    /**
     * Client content id compared in onBindViewHolder to select a row; it stays null on a new
     * adapter until a type 0 event is seen, and null matches no row.
     */
    public String playingId;

    public AudioArticleAdapter(Context context, boolean listMode) {
        this.listMode = listMode;
        this.context = context;
        // The date and read-count flags follow the network state read once here, as in the other
        // article adapters, so a later change needs a new adapter.
        showDate = NetworkUtil.isAvailable(context);
        showReadNum = NetworkUtil.isAvailable(context);
        titleMaxLines = LiveConfig.getInstance().getArtTitleLineNum();
        // Seeds playingId so rows bound before the first onPlayingChanged call already show the
        // current selection.
        getPlaying();
    }

    private void openArticle(Article article, View view) {
        if (listMode) {
            // indexOf compares with equals, so if two entries are equal the router receives the
            // first one's index.
            AppRouter.openArticleItemsAt(context, articles, articles.indexOf(article));
        } else {
            AppRouter.openArticle(context, article);
        }
    }

    public void setData(List<Article> data) {
        // A null list is ignored and the current rows stay; otherwise the caller's list is kept by
        // reference, not copied.
        if (data == null) {
            return;
        }
        articles = data;
        notifyDataSetChanged();
    }

    private void getPlaying() {
        PlayingEvent event = AppRouter.getCurrentArticle(context);
        // Only a type 0 event sets the id; any other result, or none, leaves playingId as it was.
        if (event != null && event.getType() == 0) {
            playingId = event.getId();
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
        if (sourceStr != null && !sourceStr.isEmpty()) {
            holder.source.setText(CountFormatter.formatSource(sourceStr));
            holder.source.setVisibility(View.VISIBLE);
        } else {
            holder.source.setVisibility(View.GONE);
        }
        // With showDate off the date view is hidden; with it on, a missing publish time clears the
        // text so a recycled row shows no stale date.
        if (showDate) {
            if (article.getPublishedTime() != null) {
                holder.date.setText(new DateFormatter(article.getPublishedTime()).format());
            } else {
                holder.date.setText("");
            }
        } else {
            holder.date.setVisibility(View.GONE);
        }
        if (showReadNum) {
            if (article.getReadedNum() != null) {
                holder.readNum.setText(CountFormatter.format(article.getReadedNum()));
            }
        } else {
            holder.readNum.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(view -> openArticle(article, view));
        // equals is called on the client content id, so each article needs one; with playingId
        // null or "" no row with a real id is selected.
        holder.itemView.setSelected(article.getClientContentId().equals(playingId));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_article_audio, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView source;
        public TextView date;
        public TextView readNum;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.source = itemView.findViewById(R.id.source);
            this.date = itemView.findViewById(R.id.date);
            this.readNum = itemView.findViewById(R.id.readnum);
        }
    }

    public void onPlayingChanged(PlayingEvent event) {
        // Any event not of type 0 clears the selection, and the whole list is rebound because the
        // previously selected position is not tracked.
        if (event.getType() == 0) {
            playingId = event.getId();
        } else {
            playingId = "";
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one to the read count of the first article whose client content id matches, then
     * refreshes only that row. A row without a read count is left as it is.
     */
    public void onReadNumChanged(ReadEvent event) {
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            if (event.getId().equals(articles.get(i).getClientContentId())) {
                if (article.getReadedNum() != null) {
                    article.setReadedNum(article.getReadedNum() + 1);
                }
                notifyItemChanged(i);
                break;
            }
        }
    }
}
