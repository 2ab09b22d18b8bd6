/*
 * Shows Article rows where the row at playingPosition, if its url is non-null and not an iframe
 * snippet, uses the playing layout and hosts the shared player named by playerTag, while other
 * rows show a cover with duration and read count. getItemViewType returns layout ids that
 * onCreateViewHolder inflates and maps to a holder subclass. A tap on an idle cover runs
 * onPlayClick, which stops the player, saves its position per url in playbackPositions, moves
 * playingPosition and rebinds both rows; the new playing row then resumes from that map. There is
 * no constructor, so the public fields keep Java defaults until assigned, and playingPosition
 * starts at 0.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdplayer.pannel.ControlPanelList;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextViewWithBold;

import image.ImageLoader;

import action.ActionController;

import account.AccountManager;

import java.util.List;
import java.util.Map;

import app.router.AppRouter;
import common.PlaybackCoordinator;

import format.CountFormatter;
import format.DurationFormatter;

import media.OfflinePlayer;

import player.PlayerManager;

import format.TimeFormatter;

public class VideoManagerListAdapter2 extends RecyclerView.Adapter<VideoManagerListAdapter2.ViewHolder> {

    /**
     * Receives the current adapter position of the row whose more button or player screen was
     * tapped; onBindViewHolder routes both taps here.
     */
    public interface MoreClickListener {
        void onMoreClick(int position);
    }

    public List<Article> articles;
    /**
     * Index of the row bound with the playing layout; onPlayClick sets it to -1 for iframe rows,
     * and a negative value matches no row, so every row binds idle.
     */
    public int playingPosition;
    public Activity activity;
    private MoreClickListener moreClickListener;
    public boolean showReadCount;
    public boolean showPublishTime;
    public boolean showDuration;
    public boolean showApproveCount;
    /**
     * Key for PlayerManager.get and the name given to each VideoView and control panel, so every
     * playing row drives the same player instance.
     */
    public String playerTag;
    /**
     * When true, the approve count text is never shown as selected; only the icon reflects the
     * approved state.
     */
    public boolean compactLayout;
    /**
     * Pixel size written into the video view or cover area layout params of every row at bind
     * time.
     */
    public int itemWidth;
    public int itemHeight;
    public ActionController actionHandler;

    /**
     * Maps video url to the last position read from the player; binding casts each value to Long,
     * so only Long values may be stored.
     */
    public Map playbackPositions;

    public List<Article> getData() {
        return articles;
    }

    /**
     * A later save for the same url overwrites the earlier one, and rows that share a url share
     * one resume point.
     */
    public void savePlaybackPosition(String url, long position) {
        playbackPositions.put(url, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FontTextViewWithBold titleView;
        public TextView publisherView;
        public TextView approveNumView;
        public TextView commentNumView;
        public BaseImageView approveIcon;
        public BaseImageView moreButton;
        public BaseImageView commentButton;
        public TextView timeView;

        /**
         * Both row layouts must contain these ids, since binding dereferences every field found
         * here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            publisherView = itemView.findViewById(R.id.publisher);
            approveNumView = itemView.findViewById(R.id.approve_num);
            commentNumView = itemView.findViewById(R.id.comment_num);
            moreButton = itemView.findViewById(R.id.more_btn);
            approveIcon = itemView.findViewById(R.id.approve_icon);
            commentButton = itemView.findViewById(R.id.comment_btn);
            timeView = itemView.findViewById(R.id.time);
        }
    }

    public static class ViewHolderPlaying extends ViewHolder {
        public VideoView videoPlayer;

        public ViewHolderPlaying(View itemView) {
            super(itemView);
            videoPlayer = (VideoView) itemView.findViewById(R.id.video_player);
        }
    }

    public static class ViewHolderIdle extends ViewHolder {
        public RelativeLayout aboveViews;
        public BaseImageView playButton;
        public TextView timeLongView;
        public TextView viewNumView;
        public BaseImageView coverView;

        public ViewHolderIdle(View itemView) {
            super(itemView);
            aboveViews = (RelativeLayout) itemView.findViewById(R.id.above_views);
            playButton = (BaseImageView) itemView.findViewById(R.id.play_btn);
            timeLongView = itemView.findViewById(R.id.time_long);
            viewNumView = itemView.findViewById(R.id.view_num);
            coverView = (BaseImageView) itemView.findViewById(R.id.cover);
        }
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public VideoManagerListAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType, so it is inflated as is and no
        // parent is attached.
        View itemView = View.inflate(activity, viewType, null);
        if (viewType == R.layout.video_item_playing) {
            return new ViewHolderPlaying(itemView);
        } else {
            return new ViewHolderIdle(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Article article = articles.get(position);
        // Embedded iframe videos are never played inline.
        if (article.getUrl() == null || article.getUrl().startsWith("<iframe")) {
            return R.layout.video_item_idle;
        }
        // Example: with playingPosition 3, row 3 gets the playing layout and every other row the
        // idle one, provided row 3 has a non-iframe url.
        return position == playingPosition ? R.layout.video_item_playing : R.layout.video_item_idle;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoManagerListAdapter2.ViewHolder holder, int position) {
        Article data = articles.get(position);
        holder.titleView.setText(data.getTitle());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleNavigator.openArticle(data, activity);
            }
        });
        // Visible only when the flag is on and the count is positive; INVISIBLE keeps the space so
        // the row does not shift. A null count is bound as 0.
        holder.approveNumView.setVisibility(showApproveCount && data.getApproveNum() != null && data.getApproveNum() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.approveNumView.setText(CountFormatter.format(data.getApproveNum() != null ? data.getApproveNum() : 0L));
        holder.commentNumView.setText(CountFormatter.format(data.getCommentNum() != null ? data.getCommentNum() : 0L));
        if (data.getSource() != null && !"".equals(data.getSource())) {
            holder.publisherView.setText(CountFormatter.formatSource(data.getSource()));
        } else {
            holder.publisherView.setText("");
        }
        if (showPublishTime) {
            // A null time blanks the text, and the separator dot is added only in front of a
            // formatted time.
            if (data.getPublishedTime() != null) {
                holder.timeView.setText("·" + TimeFormatter.format(data.getPublishedTime()));
            } else {
                holder.timeView.setText("");
            }
        } else {
            holder.timeView.setVisibility(View.INVISIBLE);
        }
        holder.approveIcon.setSelected(data.isApproved());
        holder.approveNumView.setSelected(!compactLayout && data.isApproved());
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so it
                // stays correct after rows above are inserted or removed.
                moreClickListener.onMoreClick(holder.getAbsoluteAdapterPosition());
            }
        });
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleNavigator.openArticle(data, activity);
                // The count is raised on the Article itself, and only if it was already non-null;
                // an idle row shows the new value on its next bind.
                if (data.getReadedNum() != null) {
                    data.setReadedNum(data.getReadedNum() + 1L);
                }
            }
        });
        holder.approveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 1 when already approved and 0 otherwise, so the handler gets the state to
                // toggle from.
                checkLoginAndApprove(data.getClientContentId(), data.getDivcol(), data.isApproved() ? 1 : 0, holder.getAdapterPosition());

            }
        });
        if (holder instanceof ViewHolderPlaying) {
            ViewHolderPlaying holderPlaying = (ViewHolderPlaying) holder;
            ViewGroup.LayoutParams layoutParams = holderPlaying.videoPlayer.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            ControlPanelList controlTop = new ControlPanelList(activity, playerTag);
            // The shared player is released before a new media player is set: urlType 1 selects
            // the offline player and puts the panel in local mode, while null or any other value
            // uses ExoPlayer.
            PlayerManager.get(playerTag).release();
            if (data.getUrlType() != null && data.getUrlType() == 1) {
                PlayerManager.get(playerTag).setMediaPlayer(new OfflinePlayer(activity, playerTag));
                controlTop.setLocalMode();
            } else {
                PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(activity, playerTag));
            }
            holderPlaying.videoPlayer.setName(playerTag);
            holderPlaying.videoPlayer.setUp(data.getUrl());
            controlTop.setCover(data.getFirstCover());
            controlTop.showCover();
            controlTop.showControls();
            controlTop.setScreenInterface(new ControlPanelList.ScreenInterface() {
                @Override
                public void onScreenClick() {
                    moreClickListener.onMoreClick(holder.getAbsoluteAdapterPosition());
                }
            });
            holderPlaying.videoPlayer.setControlPanel(controlTop);
            // Resume from the saved position of this url, if any.
            Long position1 = (Long) playbackPositions.get(data.getUrl());
            if (position1 != null && position1 > 0) {
                holderPlaying.videoPlayer.startAt((long) position1);
            } else {
                holderPlaying.videoPlayer.start();
            }
        } else {
            ViewHolderIdle holderIdle = (ViewHolderIdle) holder;
            ViewGroup.LayoutParams layoutParams = holderIdle.aboveViews.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            if (showDuration) {
                if (data.getTimeLong() != null) {
                    holderIdle.timeLongView.setText(DurationFormatter.format(data.getTimeLong()));
                } else {
                    holderIdle.timeLongView.setText("00:00");
                }
            } else {
                holderIdle.timeLongView.setVisibility(View.INVISIBLE);
            }
            if (showReadCount) {
                holderIdle.viewNumView.setText(CountFormatter.format(data.getReadedNum()));
            } else {
                holderIdle.viewNumView.setVisibility(View.INVISIBLE);
            }
            // The same loading placeholder is used while the cover loads and when it fails.
            ImageLoader.load(activity, data.getFirstCover(), holderIdle.coverView, com.selveno.bdbase.R.mipmap.pic_loading,
                    com.selveno.bdbase.R.mipmap.pic_loading);
            // A tap anywhere on the cover area makes this row the playing row.
            holderIdle.aboveViews.setOnClickListener(v -> onPlayClick(holder, data, v));
        }

    }

    public final void onPlayClick(ViewHolder holder, Article data, View v) {
        PlaybackCoordinator.getInstance().prepare(activity);
        int lastPlayingPosition = playingPosition;
        playingPosition = holder.getAbsoluteAdapterPosition();
        // A negative old index means nothing was playing, so there is nothing to stop or save.
        if (lastPlayingPosition >= 0) {
            PlayerManager.get(playerTag).stop();
            // The position is read after stop and stored under the old row's url, so that row
            // resumes there if it is played again.
            savePlaybackPosition(articles.get(lastPlayingPosition).getUrl(), PlayerManager.get(playerTag).getCurrentPositionWhenPlaying());
        }
        // getItemViewType always renders an iframe row idle, so no row plays now. The old row is
        // rebound idle, and the article opens instead.
        if (data.getUrl() != null && data.getUrl().startsWith("<iframe")) {
            playingPosition = -1;
            if (lastPlayingPosition >= 0) {
                notifyItemChanged(lastPlayingPosition);
            }
            ArticleNavigator.openArticle(data, activity);
            return;
        }
        // Rebinding both rows swaps their layouts: the old row turns idle and the new one builds a
        // fresh player through onBindViewHolder.
        notifyItemChanged(lastPlayingPosition);
        notifyItemChanged(playingPosition);
    }


    /**
     * When not logged in, this only opens login and the approval is not sent.
     */
    public final void checkLoginAndApprove(String contentId, String divcol, Integer approve, int position) {
        if (!AccountManager.getInstance(activity).isLogin()) {
            AppRouter.toLogin(activity);
        } else {
            actionHandler.approve(contentId, divcol, approve, position);
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Only stores the index; rows are not rebound until the adapter is notified.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }
}
