/*
 * Shows audio articles in one row layout with title, rounded cover, source and duration, and marks
 * the playing one as selected. The playing id is read from the router at construction and replaced
 * by onAudioStateChanged, while duration visibility is fixed by the Wi-Fi state at that moment. A
 * click does one of three things, depending on listAnimEnable and the configured audio style: it
 * opens AudioActivity with the whole list, it tracks the play and starts the router's queue at the
 * clicked index, or it opens the single article. Read events raise one article's count and redraw
 * only that row.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.activity.AudioActivity;
import com.selveno.bdarticles.holders.ArticleAudioViewHolder;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdviews.R;

import app.router.AppRouter;

import stats.PlayTracker;

import common.NetworkUtil;

import event.PlayingEvent;
import event.ReadEvent;

import format.CountFormatter;
import format.DurationFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioArticleAdapter extends RecyclerView.Adapter<ArticleAudioViewHolder> {

    /**
     * Starts as an empty ArrayList. onItemClick casts it to ArrayList for AudioActivity, so any
     * list handed to setData must be one too.
     */
    public List<Article> data = new ArrayList<>();
    /**
     * When false, every click opens the article through ArticleNavigator instead of any player.
     */
    public final boolean listAnimEnable;
    public final Context context;
    public final boolean showAudioDuration;//音频时长 on/off
    public String playingId;//当前正在播放的item id
    public final int radius6;
    public String pageName;

    /**
     * Appends in place and announces only the new range. With 10 rows and 5 added, the insert
     * starts at 15 - 5 = 10 and covers 5 rows, and a null list is ignored.
     */
    public void addData(List<Article> articles) {
        if (articles == null) {
            return;
        }
        data.addAll(articles);
        notifyItemRangeInserted(data.size() - articles.size(), articles.size());
    }

    public AudioArticleAdapter(Context context, boolean listAnimEnable) {
        this.listAnimEnable = listAnimEnable;
        this.context = context;
        showAudioDuration = NetworkUtil.isWifiConnected(context);
        radius6 = context.getResources().getDimensionPixelSize(R.dimen.dp6);
        getPlaying();
    }

    private void getPlaying() {
        PlayingEvent playingEvent = AppRouter.getCurrentArticle(context);
        if (playingEvent != null) {
            if (playingEvent.getType() == 0) {
                playingId = playingEvent.getId();
            }
        }
    }

    @Override
    public ArticleAudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_AUDIO serves here as the layout resource to inflate, so every row uses that layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(ArticleAudioViewHolder.TYPE_AUDIO, parent, false);
        return new ArticleAudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ArticleAudioViewHolder holder, int position) {
        final Article article = data.get(position);
        holder.title.setText(article.getTitle());
        ImageLoader.loadRounded(context, article.getFirstCover(), holder.cover, R.drawable.pic_loading_r6, radius6);
        String source = article.getSource();
        if (source == null | TextUtils.isEmpty(source)) {
            source = article.getAuthor();
        }
        if (source != null && !source.isEmpty()) {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(CountFormatter.formatSource(source));
        } else {
            holder.source.setVisibility(View.GONE);
        }
        // Hidden when the length is missing or zero, or when Wi-Fi was off at construction; the
        // value is read as milliseconds.
        if (article.getTimeLong() == null || article.getTimeLong() == 0 || !showAudioDuration) {
            holder.duration.setVisibility(View.GONE);
        } else {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(DurationFormatter.format(article.getTimeLong(), TimeUnit.MILLISECONDS));
        }
        holder.itemView.setOnClickListener(v -> onItemClick(holder, article, v));
        // Reset on every bind, so a recycled row is selected only if its article's id equals
        // playingId.
        holder.itemView.setSelected(article.getClientContentId().equals(playingId));
    }

    /**
     * Audio style 1 gives AudioActivity the list, the holder's absolute position and the channel
     * id. Other styles track the play under pageName and open the router queue at the article's
     * index in data.
     */
    public final void onItemClick(ArticleAudioViewHolder holder, Article article, View view) {
        if (listAnimEnable) {
            if (ArticleSdkConfig.getInstance().getAudioStyle() == 1) {
                AudioActivity.launchList(context, (ArrayList<Article>) data, holder.getAbsoluteAdapterPosition(), article.getChannelId());
            } else {
                PlayTracker.trackPlay(context, article, pageName);
                AppRouter.openArticleItemsAt(context, data, data.indexOf(article));
            }
        } else {
            ArticleNavigator.openArticle(article, context);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<Article> data) {
        // A null list is ignored and the old rows stay. Otherwise the caller's list itself becomes
        // the bound one.
        if (data == null) return;
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Type 0 makes the event's id the playing one, and any other type clears it. All rows are
     * rebound to move the selection.
     */
    public void onAudioStateChanged(PlayingEvent event) {
        if (event.getType() == 0) {
            playingId = event.getId();
        } else {
            playingId = "";
        }
        notifyDataSetChanged();
    }

    //阅读数增加 刷新 adapter
    public void onReadedNumChanged(ReadEvent event) {
        // Only the first matching article changes. A null count stays null, but that row is still
        // redrawn.
        for (int i = 0; i < data.size(); i++) {
            Article article = data.get(i);
            if (event.getId().equals(data.get(i).getClientContentId())) {
                if (article.getReadedNum() != null) {
                    article.setReadedNum(article.getReadedNum() + 1);
                }
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setPageName(String name) {
        pageName = name;
    }
}
