/*
 * Binds audio articles into a single row type inside a loading list, showing title, rounded cover,
 * source and duration and selecting the row that is playing. getItemLayout gives the audio layout
 * for every position and onCreateItemHolder wraps each row in ArticleAudioViewHolder, so
 * onBindItemHolder only ever fills that holder. playingId is seeded from the router in the
 * constructor and replaced by onAudioStateChanged, and each replacement rebinds all rows. Clicks
 * go to AudioActivity, the router's play queue or the article page according to listAnimEnable and
 * the configured audio style.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.activity.AudioActivity;
import com.selveno.bdarticles.holders.ArticleAudioViewHolder;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdviews.R;
import com.selveno.bdviews.list.LoadingRecyclerView;

import app.router.AppRouter;

import stats.PlayTracker;

import common.NetworkUtil;

import event.PlayingEvent;

import format.DurationFormatter;
import format.CountFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioArticleLoadingAdapter extends LoadingRecyclerView.LoadingAdapter {

    /**
     * Starts as an empty ArrayList, and onItemClick casts it to ArrayList when launching
     * AudioActivity.
     */
    public List<Article> data = new ArrayList<>();
    public final boolean listAnimEnable;
    public final Context context;
    public final boolean showAudioDuration;//音频时长 on/off
    public String playingId;//当前正在播放的item id
    public final int radius6;
    public String pageName;

    /**
     * Duration visibility is fixed by the Wi-Fi state now, and the radius and current playing item
     * are read once.
     */
    public AudioArticleLoadingAdapter(Context context, boolean listAnimEnable) {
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
    public RecyclerView.ViewHolder onCreateItemHolder(View childView, int viewType) {
        // Every viewType gets the audio holder, which matches getItemLayout returning one layout.
        return new ArticleAudioViewHolder(childView);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder of any other class is left unbound.
        if (holder instanceof ArticleAudioViewHolder) {
            final Article article = data.get(position);
            ArticleAudioViewHolder articleStyle = (ArticleAudioViewHolder) holder;
            articleStyle.title.setText(article.getTitle());
            ImageLoader.loadRounded(context, article.getFirstCover(), articleStyle.cover, R.drawable.pic_loading_r6, radius6);
            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source != null && !source.isEmpty()) {
                articleStyle.source.setVisibility(View.VISIBLE);
                articleStyle.source.setText(CountFormatter.formatSource(source));
            } else {
                articleStyle.source.setVisibility(View.GONE);
            }
            // Hidden when the length is missing or zero, or when Wi-Fi was off at construction;
            // the value is in milliseconds.
            if (article.getTimeLong() == null || article.getTimeLong() == 0 || !showAudioDuration) {
                articleStyle.duration.setVisibility(View.GONE);
            } else {
                articleStyle.duration.setVisibility(View.VISIBLE);
                articleStyle.duration.setText(DurationFormatter.format(article.getTimeLong(), TimeUnit.MILLISECONDS));
            }
            holder.itemView.setOnClickListener(v -> onItemClick(holder, article, v));
            // Reset on every bind so that only the row whose id equals playingId shows as
            // selected.
            holder.itemView.setSelected(article.getClientContentId().equals(playingId));
        }
    }

    /**
     * When listAnimEnable is false the article opens directly. Style 1 passes AudioActivity the
     * list, absolute position and channel id, while other styles record the play and start the
     * router queue at the article's index.
     */
    public final void onItemClick(RecyclerView.ViewHolder holder, Article article, View view) {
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
    public int getItemLayout(int position) {
        return ArticleAudioViewHolder.TYPE_AUDIO;
    }

    @Override
    public int getDataCount() {
        return data.size();
    }

    public void addData(List<Article> articles) {
        if (articles == null) {
            return;
        }
        data.addAll(articles);
        // With 8 rows and 4 added, the inserted range starts at 12 - 4 = 8 and covers 4 rows.
        notifyItemRangeInserted(data.size() - articles.size(), articles.size());
    }

    public void setData(List<Article> data) {
        // A null list leaves the current rows in place.
        if (data == null) return;

        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * A non-zero type clears the playing id, and every row is rebound so the old selection is
     * dropped.
     */
    public void onAudioStateChanged(PlayingEvent event) {
        if (event.getType() == 0) {
            playingId = event.getId();
        } else {
            playingId = "";
        }
        notifyDataSetChanged();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
