/*
 * Paged version of the video list built on LoadingRecyclerView.LoadingAdapter: getItemLayout picks
 * a layout id per row, onCreateItemHolder wraps the given view in the matching holder, and
 * onBindItemHolder fills it. The constructor fixes the display flags from network state, sizes
 * rows to 16:9 of the screen width, starts an integral config load and wires an ActionController
 * whose results are rebroadcast on EventBus. One row at playingPosition hosts the shared player
 * named playerTag; onPlayClick moves it and stores the old url's position in playbackPositions.
 * updateApproveState and increaseCommentCount patch an Article and a visible holder without
 * rebinding, and replaceData stops playback before refilling the list.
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
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.pannel.ControlPanelList;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.text.FontTextViewWithBold;

import org.greenrobot.eventbus.EventBus;

import events.ApproveEvent;
import events.CollectEvent;

import action.ActionController;

import device.DeviceUtils;

import image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.AccountManager;

import app.router.AppRouter;
import common.PlaybackCoordinator;

import format.CountFormatter;
import format.DurationFormatter;

import media.OfflinePlayer;

import player.PlayerManager;

import integral.IntegralReporter;

import screen.ScreenUtil;

import toast.ToastUtil;

import stats.PlayTracker;

import common.NetworkUtil;
import format.TimeFormatter;

public class VideoManagerListLoadingAdapter extends LoadingRecyclerView.LoadingAdapter {


    /**
     * onMoreClick and onScreenClick receive the row's current adapter position; onPlayItem takes
     * no argument and fires on each cover tap before the rows switch.
     */
    public interface ItemEventListener {
        void onMoreClick(int selectedPosition);
        void onPlayItem();
        void onScreenClick(int position);
    }

    public final List<Article> articles;

    /**
     * Starts at -1, so the first bind shows every row idle until a cover is tapped.
     */
    public int playingPosition = -1;
    public final Activity activity;
    public ItemEventListener moreClickListener;
    public final boolean showReadCount;
    public final boolean showPublishTime;
    public final boolean showDuration;
    public final boolean showApproveCount;
    public final String playerTag;
    public final boolean compactLayout;
    public int itemWidth;
    public int itemHeight;
    public final ActionController actionHandler;
    public String pageTitle;

    /**
     * Keyed by video url with Long values; replaceData keeps it, so a reloaded list resumes each
     * url where it stopped.
     */
    public final Map playbackPositions = new HashMap();
    /**
     * Filled asynchronously by the constructor's load; it stays null until that load succeeds, and
     * an approval confirmed earlier reports nothing.
     */
    public List<IntegralConfig> loadedArticles;

    public VideoManagerListLoadingAdapter(List<Article> data, Activity activity, String playerTag) {
        this.articles = data;
        this.activity = activity;
        // Every display flag is read once from the network state at construction and is final:
        // counts and publish time need any connection, duration needs Wi-Fi, and later network
        // changes do not alter them for this adapter.
        showReadCount = NetworkUtil.isAvailable(activity);
        showPublishTime = NetworkUtil.isAvailable(activity);
        showDuration = NetworkUtil.isWifiConnected(activity);
        showApproveCount = NetworkUtil.isAvailable(activity);
        this.playerTag = playerTag;
        compactLayout = DeviceUtils.isPad(activity);
        // The error callback is empty, so a failed load leaves loadedArticles null and approvals
        // send no integral reports.
        new IntegralDataLoader(activity).load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                loadedArticles = data;
            }

            @Override
            public void error() {

            }
        });
        // Height runs through px2dp and back with dp2px: a 1080 px wide screen gives about 1080 *
        // 9 / 16 = 607 px, subject to rounding in that conversion.
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // 16:9 video area
        itemHeight = ScreenUtil.dp2px(activity, ScreenUtil.px2dp(activity, itemWidth * 1.0f) * 9 / 16);
        actionHandler = new ActionController(activity, null, new ActionController.ActionListener() {
            @Override
            public void onAction(ActionController.ActionType type, String contentId, int position) {
                switch (type) {
                    case APPROVE:
                        // One report per loaded config is sent for the approved article, which is
                        // read at the position the action was issued for when this callback runs.
                        if (loadedArticles != null && !loadedArticles.isEmpty()) {
                            for (IntegralConfig loadedArticle : loadedArticles) {
                                IntegralReporter.report(activity, loadedArticle.getId(), articles.get(position).getClientContentId(), articles.get(position).getDivcol(), 0);
                            }
                        }
                        // Approval results are only broadcast as events; the row itself changes
                        // when a receiver calls updateApproveState.
                        EventBus.getDefault().post(new ApproveEvent(contentId, true));
                        break;
                    case UNAPPROVE:
                        EventBus.getDefault().post(new ApproveEvent(contentId, false));
                        break;
                    case COLLECT:
                        EventBus.getDefault().post(new CollectEvent(contentId, false));
                        break;
                    case UNCOLLECT:
                        EventBus.getDefault().post(new CollectEvent(contentId, true));
                        break;
                }
            }

            @Override
            public void error(int status, String errorMessage) {
                // Any failed action only shows the returned message; no article or row state is
                // changed.
                ToastUtil.show(errorMessage);
            }
        });
    }

    /**
     * Reads the screen width again, recomputes the 16:9 height and rebinds every row, which also
     * releases and restarts the player of the playing row.
     */
    public void updateLayoutSize() {
        itemWidth = ScreenUtil.getScreenWidth(activity);
        itemHeight = ScreenUtil.dp2px(activity, ScreenUtil.px2dp(activity, itemWidth * 1.0f) * 9 / 16);
        notifyDataSetChanged();
    }

    public List<Article> getData() {
        return articles;
    }

    public void savePlaybackPosition(String url, long position) {
        playbackPositions.put(url, position);
    }

    /**
     * Does nothing when the article already has the event's state, so a repeated event does not
     * count twice. Example: approveNum 5, not approved, approved event → 6, icon selected and 6
     * shown if showApproveCount; a result of 0 hides the count and returns early.
     */
    public void updateApproveState(ViewHolder holder, ApproveEvent event, int position) {
        Article article = articles.get(position);
        if (article.isApproved() != event.isApproved()) {
            if (article.getApproveNum() == null) {
                article.setApproveNum(0L);
            }
            // A null count starts at 0, so the first approval gives 1.
            article.setApproveNum(event.isApproved() ? article.getApproveNum() + 1L : article.getApproveNum() - 1L);
            article.setApproved(event.isApproved());
            holder.approveIcon.setSelected(event.isApproved());
            holder.approveNumView.setSelected(!compactLayout && event.isApproved());
            Long approveNum = article.getApproveNum();
            if (approveNum == null || approveNum == 0L) {
                holder.approveNumView.setVisibility(View.INVISIBLE);
                return;
            }
            if (showApproveCount) {
                holder.approveNumView.setVisibility(View.VISIBLE);
                holder.approveNumView.setText(CountFormatter.format(article.getApproveNum()));
            }
        }
    }

    /**
     * Sends 1 when already collected and 0 otherwise; the result comes back through the COLLECT or
     * UNCOLLECT case of the listener above.
     */
    public void collectArticle(int position) {
        Article article = articles.get(position);
        actionHandler.collect(article.getClientContentId(), article.getDivcol(), article.isCollected() ? 1 : 0, position);
    }

    /**
     * A null count starts at 0, so the first comment makes it 1 and shows it; the count is only
     * hidden if the result is 0.
     */
    public void increaseCommentCount(ViewHolder holder, int position) {
        Article article = articles.get(position);
        if (article.getCommentNum() == null) {
            article.setCommentNum(0L);
        }
        article.setCommentNum(article.getCommentNum() + 1L);
        Long commentNum = article.getCommentNum();
        if (commentNum != null && commentNum != 0L) {
            holder.commentNumView.setVisibility(View.VISIBLE);
            holder.commentNumView.setText(CountFormatter.format(article.getCommentNum()));
            return;
        }
        holder.commentNumView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getDataCount() {
        return articles.size();
    }

    @Override
    public int getItemLayout(int position) {
        Article subItem = articles.get(position);
        // Embedded iframe videos are never played inline.
        if (subItem.getUrl() == null || subItem.getUrl().startsWith("<iframe")) {
            return R.layout.video_item_idle;
        }
        return position == playingPosition ? R.layout.video_item_playing : R.layout.video_item_idle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View itemView, int viewType) {
        if (viewType == R.layout.video_item_playing) {
            return new ViewHolderPlaying(itemView);
        } else {
            return new ViewHolderIdle(itemView);
        }
    }


    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder1, int position) {
        Article data = articles.get(position);
        // The shared fields are bound for both kinds of row; the playing and idle parts follow as
        // separate instanceof checks, because both holder subclasses extend ViewHolder.
        if (holder1 instanceof ViewHolder) {
            ViewHolder holder=(ViewHolder) holder1;
            holder.titleView.setText(data.getTitle());
            holder.titleView.setOnClickListener(v -> openArticle(data, v));
            holder.approveNumView.setVisibility(showApproveCount && data.getApproveNum() != null && data.getApproveNum() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.approveNumView.setText(CountFormatter.format(data.getApproveNum() != null ? data.getApproveNum() : 0L));
            holder.commentNumView.setText(CountFormatter.format(data.getCommentNum() != null ? data.getCommentNum() : 0L));
            if (data.getSource() != null && !"".equals(data.getSource())) {
                holder.publisherView.setText(CountFormatter.formatSource(data.getSource()));
            } else {
                holder.publisherView.setText("");
            }
            if (showPublishTime) {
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
            holder.moreButton.setOnClickListener(v -> onMoreClick(holder, v));
            holder.commentButton.setOnClickListener(v -> readArticle(data, v));
            holder.approveIcon.setOnClickListener(v -> onApproveClick(data, holder, v));
        }
        if (holder1 instanceof ViewHolderPlaying) {
            ViewHolderPlaying holderPlaying = (ViewHolderPlaying) holder1;
            ViewGroup.LayoutParams layoutParams = holderPlaying.videoPlayer.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            ControlPanelList controlTop = new ControlPanelList(activity, playerTag);
            // Whatever the shared player held is released first; urlType 1 uses the offline player
            // with the panel in local mode, and null or any other value uses ExoPlayer.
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
            controlTop.setScreenInterface(() -> onScreenInterfaceClick(holder1));
            holderPlaying.videoPlayer.setControlPanel(controlTop);
            // Resume from the saved position of this url, if any.
            Long position1 = (Long) playbackPositions.get(data.getUrl());
            if (position1 != null && position1 > 0) {
                holderPlaying.videoPlayer.startAt(position1);
            } else {
                holderPlaying.videoPlayer.start();
            }
            // A play is recorded on each bind of the playing row, with pageTitle as set by
            // setPageTitle or null, so a rebind such as updateLayoutSize records another.
            PlayTracker.trackPlay(activity, data, pageTitle);
        }
        if (holder1 instanceof ViewHolderIdle) {
            ViewHolderIdle holderIdle = (ViewHolderIdle) holder1;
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
            ImageLoader.load(activity, data.getFirstCover(), holderIdle.coverView, com.selveno.bdbase.R.mipmap.pic_loading,
                    com.selveno.bdbase.R.mipmap.pic_loading);
            // Only idle rows get this listener, so a tap always comes from a row that is not the
            // playing one.
            holderIdle.aboveViews.setOnClickListener(v -> onPlayClick(holder1, data, v));
        }

    }

    /**
     * moreClickListener must be set before the player screen is tapped.
     */
    public final void onScreenInterfaceClick(RecyclerView.ViewHolder holder) {
        moreClickListener.onScreenClick(holder.getAbsoluteAdapterPosition());
    }

    public final void onPlayClick(RecyclerView.ViewHolder holder, Article data, View v) {
        PlaybackCoordinator.getInstance().prepare(activity);
        int lastPlayingPosition = playingPosition;
        playingPosition = holder.getAbsoluteAdapterPosition();
        if (lastPlayingPosition >= 0) {
            PlayerManager.get(playerTag).stop();
            // lastPlayingPosition indexes the current list: replaceData resets playingPosition.
            savePlaybackPosition(articles.get(lastPlayingPosition).getUrl(), PlayerManager.get(playerTag).getCurrentPositionWhenPlaying());
        }
        // onPlayItem fires before the iframe check, so it also fires for taps that open the
        // article instead of playing inline.
        if (moreClickListener!=null) {
            moreClickListener.onPlayItem();
        }
        if (data.getUrl() != null && data.getUrl().startsWith("<iframe")) {
            // An iframe row never plays inline, so no row plays now and the old one turns idle.
            playingPosition = -1;
            if (lastPlayingPosition >= 0) {
                notifyItemChanged(lastPlayingPosition);
            }
            ArticleNavigator.openArticle(data, activity);
            return;
        }
        // Rebinding both rows turns the old row idle and makes the new one build a fresh player in
        // onBindItemHolder.
        notifyItemChanged(lastPlayingPosition);
        notifyItemChanged(playingPosition);
    }

    public final void onApproveClick(Article data, RecyclerView.ViewHolder holder, View v) {
        // Sends 1 when already approved and 0 otherwise, with the row's position at tap time.
        checkLoginAndApprove(data.getClientContentId(), data.getDivcol(), data.isApproved() ? 1 : 0, holder.getAbsoluteAdapterPosition());
    }

    public final void onMoreClick(@NonNull RecyclerView.ViewHolder holder, View v) {
        // moreClickListener must be set before the more button is tapped.
        moreClickListener.onMoreClick(holder.getAbsoluteAdapterPosition());
    }

    private void readArticle(Article data, View v) {
        ArticleNavigator.openArticle(data, activity);
        // The count is raised in the Article only when already non-null; the idle row shows it on
        // its next bind.
        if (data.getReadedNum() != null) {
            data.setReadedNum(data.getReadedNum() + 1);
        }
    }

    private void openArticle(Article data, View v) {
        ArticleNavigator.openArticle(data, activity);
    }

    /**
     * When not logged in, this only opens login and the approval is not sent.
     */
    private void checkLoginAndApprove(String contentId, String divcol, Integer approve, int position) {
        if (!AccountManager.getInstance(activity).isLogin()) {
            AppRouter.toLogin(activity);
        } else {
            actionHandler.approve(contentId, divcol, approve, position);
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setMoreClickListener(ItemEventListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * A null list adds nothing but still notifies a change at index articles.size(), one past the
     * last article. Otherwise start + 1 equals the old size: 10 old and 5 new articles notify 5
     * insertions from index 10, and an empty list notifies nothing.
     */
    public void appendData(List<Article> articles) {
        if (articles == null) {
            notifyItemChanged(this.articles.size());
            return;
        }
        int start = this.articles.size() - 1;
        this.articles.addAll(articles);
        if (!articles.isEmpty()) {
            notifyItemRangeInserted(start + 1, articles.size());
        }
    }

    public Article getArticle(int position) {
        // Indexes at or past the end return null instead of throwing.
        if (articles.size() > position) {
            return articles.get(position);
        }
        return null;
    }

    /**
     * Linear scan returning the first match or -1; each article's client content id is
     * dereferenced, so none may be null.
     */
    public int indexOfArticle(String articleId) {
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getClientContentId().equals(articleId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A playing row is stopped and its position saved under its own url first, so no row plays in
     * the new list. playbackPositions is kept.
     */
    public void replaceData(List<Article> articles) {
        if (playingPosition >= 0) {
            PlayerManager.get(playerTag).stop();
            savePlaybackPosition(this.articles.get(playingPosition).getUrl(), PlayerManager.get(playerTag).getCurrentPositionWhenPlaying());
            playingPosition = -1;
        }
        // articles is final, so the same list object is cleared and refilled, and a list obtained
        // earlier from getData sees the new contents.
        this.articles.clear();
        appendData(articles);
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * A separate type from the holder in VideoManagerListAdapter2, so holders are not
     * interchangeable between the two adapters; both row layouts must contain every id looked up
     * here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FontTextViewWithBold titleView;
        public TextView publisherView;
        public TextView approveNumView;
        public TextView commentNumView;
        public BaseImageView approveIcon;
        public BaseImageView moreButton;
        public BaseImageView commentButton;
        public TextView timeView;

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
}
