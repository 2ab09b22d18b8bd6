/*
 * Shows a region's current live stream or replay as a muted, 16:9 inline player, or a placeholder
 * card when nothing is playable. Construction runs initView, which gives the instance its own
 * PlayerManager entry keyed by playerKey, sizes the three display areas after layout and starts a
 * LiveListLoader whose result goes through setData into updateView. updateView picks the player
 * area or the placeholder card; playable items pass through checkNetwork, which either calls
 * startPlayback or shows the no-wifi prompt, whose button calls startPlayback itself. Playback
 * starts only when the view is fully on screen, and it stops when the window is hidden.
 */
package com.selveno.bdregionlive.views.elements;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.activity.LivePlayActivity;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.life.LifeRelativeLayout;

import app.router.AppRouter;
import app.router.CircleRouter;
import common.PlaybackCoordinator;

import playback.PlayerConfig;
import player.PlayerManager;

import image.ImageLoader;

import screen.ScreenUtil;

import media.ScaleType;

import loader.AssetFileSource;

import live.LiveListLoader;

import org.json.JSONException;
import org.json.JSONObject;

import resize.Resizable;

import format.DateFormatter;

import network.NetworkStateChecker;

public class CircleLiveView extends LifeRelativeLayout implements View.OnClickListener, Resizable {
    public BaseImageView playingImage;
    public TextView liveCurrentText;
    public VideoView player;
    public RelativeLayout noLiveLayout;
    public TextView hotLiveText;
    public LinearLayout noWifiLayout;
    public TextView startNoWifiText;
    public TextView moreText;
    public CornerImageView coverImage;
    public BaseImageView transImage;
    public TextView topText;
    public TextView bottomText;
    public LinearLayout textTopContainer;
    public TextView liveOnText;
    public TextView preLiveText;
    public TextView lineText;
    public RelativeLayout previewContainer;
    public TextView previewText;
    public RelativeLayout playerOut;

    public String hotText;
    public boolean showMore;
    public boolean showHotLive;

    /**
     * Begins as the class name; initView appends the current time in milliseconds, so each
     * instance gets its own PlayerManager entry, ExoPlayer, control panel and VideoView name.
     */
    public String playerKey = CircleLiveView.class.getName();
    public LiveListLoader liveListLoader;
    public CircleRouter.CircleCallback circleCallback;

    public boolean attached = false;

    /**
     * Null until setData runs; onClick and the live player's click listener read this field rather
     * than a parameter, so they always use the most recently set item.
     */
    public LiveItem liveItem;

    /**
     * Stops any player left on this key by an earlier call, then either shows the player area and
     * hands off to checkNetwork, or fills the placeholder card with a cover, status texts and a
     * click that opens the region page.
     */
    private void updateView(final LiveItem item) {
        liveCurrentText.setText(item.getRegionName() + "正在直播");
        liveCurrentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionMainPageActivity.start(getContext(), item.getRegionId());
            }
        });
        if (PlayerManager.get(playerKey).getMediaPlayer() != null) {
            PlayerManager.get(playerKey).getMediaPlayer().stop();
        }
        // Playable when the caster is type 1 and playing, or the item's own play status is 1, or a
        // look-back of type 1 exists. Example: playStatus null, casterType 0, lookBackType 1 with
        // a look-back shows the player, and startPlayback then takes its replay branch.
        if ((item.getCasterType() == 1 && item.getCaster() != null && item.getCaster().getPlayStatus() == 1) || (item.getPlayStatus() != null && item.getPlayStatus() == 1) || (item.getLookBackType() == 1 && item.getLookBack() != null)) {
            noLiveLayout.setVisibility(GONE);
            playerOut.setVisibility(VISIBLE);
            playingImage.setVisibility(VISIBLE);
            checkNetwork(item);
        } else {
            noLiveLayout.setVisibility(VISIBLE);
            playerOut.setVisibility(GONE);
            playingImage.setVisibility(GONE);
            // 渲染数据
            if (TextUtils.isEmpty(item.getCover())) {
                // An empty cover URL loads the bundled default; otherwise the same default serves
                // as placeholder and error image.
                ImageLoader.loadResource(getContext(), R.mipmap.common_cover_default, coverImage);
            } else {
                ImageLoader.load(getContext(), item.getCover(), coverImage, R.mipmap.common_cover_default, R.mipmap.common_cover_default);
            }
            transImage.setVisibility(VISIBLE);
            bottomText.setVisibility(VISIBLE);
            liveOnText.setVisibility(GONE);
            // A notice of type 1 with a synopsis replaces the top and bottom texts with the
            // preview container showing that synopsis.
            if (item.getNoticeType() == 1 && !TextUtils.isEmpty(item.getSynopsis())) {
                preLiveText.setVisibility(GONE);
                lineText.setVisibility(VISIBLE);
                textTopContainer.setVisibility(GONE);
                bottomText.setVisibility(GONE);

                previewContainer.setVisibility(VISIBLE);
                previewText.setText(item.getSynopsis());
                noLiveLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegionMainPageActivity.start(getContext(), item.getRegionId());
                    }
                });
            } else {
                // With a last end time, the card reads "live ended" plus that time formatted as
                // year-month-day hours:minutes:seconds; with none, it falls through to the "not
                // started" texts.
                if (item.getLastEndPlayTime() != null) {
                    preLiveText.setVisibility(GONE);
                    textTopContainer.setVisibility(VISIBLE);
                    lineText.setVisibility(GONE);
                    topText.setText("直播已结束");
                    bottomText.setText(new DateFormatter(item.getLastEndPlayTime()).format("yyyy-MM-dd HH:mm:ss"));
                    noLiveLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RegionMainPageActivity.start(getContext(), item.getRegionId());
                        }
                    });
                } else {
                    preLiveText.setVisibility(GONE);
                    lineText.setVisibility(GONE);
                    topText.setText("暂未开启直播");
                    bottomText.setText("关注主播，了解更多精彩内容");
                    noLiveLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RegionMainPageActivity.start(getContext(), item.getRegionId());
                        }
                    });
                }
            }
        }
    }

    /**
     * Fields are assigned before initView because initView reads showMore, showHotLive and hotText
     * to set the "more" and hot-live labels.
     */
    public CircleLiveView(Context context, String hotText, boolean showMore, boolean showHotLive) {
        super(context);
        this.hotText = hotText;
        this.showMore = showMore;
        this.showHotLive = showHotLive;
        initView();
    }

    /**
     * Layout-inflated instances show both labels; hotText stays null, so the hot-live text keeps
     * whatever the layout defines.
     */
    public CircleLiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        showMore = true;
        showHotLive = true;
        initView();
    }

    public CircleLiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showMore = true;
        showHotLive = true;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_circle_live, this, true);
        playingImage = findViewById(R.id.playing);
        liveCurrentText = findViewById(R.id.live_current);
        player = findViewById(R.id.player);
        noLiveLayout = findViewById(R.id.no_live);
        hotLiveText = findViewById(R.id.hot_live);
        noWifiLayout = findViewById(R.id.no_wifi);
        startNoWifiText = findViewById(R.id.start_no_wifi);
        moreText = findViewById(R.id.more);
        coverImage = findViewById(R.id.cover);
        transImage = findViewById(R.id.trans);
        topText = findViewById(R.id.top_text);
        bottomText = findViewById(R.id.bottom_text);
        textTopContainer = findViewById(R.id.text_top_container);
        liveOnText = findViewById(R.id.live_on);
        preLiveText = findViewById(R.id.pre_live);
        lineText = findViewById(R.id.line);
        previewContainer = findViewById(R.id.preview_container);
        previewText = findViewById(R.id.preview);
        playerOut = findViewById(R.id.player_out);
        if (showMore) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
        }
        moreText.setOnClickListener(this);
        if (showHotLive) {
            if (!TextUtils.isEmpty(hotText)) {
                hotLiveText.setText(hotText);
            }
        } else {
            hotLiveText.setVisibility(GONE);
        }
        circleCallback = CircleRouter.getInstance().getCircleCallback();
        APNGDrawable dra = new APNGDrawable(new AssetFileSource(getContext(), "playing_pic.png"));
        playingImage.setImageDrawable(dra);
        // The suffix must be appended before init and player.setName so the VideoView and the
        // manager entry share the final key.
        playerKey = playerKey + System.currentTimeMillis();
        PlayerManager.get(playerKey).init();
        // 不需要翻转功能
        PlayerManager.get(playerKey).setOnOrientationChangeListener(null);
        PlayerManager.get(playerKey).setScreenScale(ScaleType.SCALE_CENTER_CROP);
        // Posted because getWidth is still 0 before the first layout pass. Height is (width -
        // 24dp) * 9 / 16 in integer pixels; e.g. width 1080 at density 3 gives (1080 - 72) * 9 /
        // 16 = 567.
        post(new Runnable() {
            @Override
            public void run() {
                int width = getWidth();
                int height = (width -
                        ScreenUtil.dp2px(getContext(), 24.0F)) * 9 / 16;
                // The player area, placeholder card and no-wifi prompt all get the same size, so
                // switching their visibility never changes the card's footprint.
                ViewGroup.LayoutParams layoutParams = playerOut.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams = noLiveLayout.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams = noWifiLayout.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                playerOut.requestLayout();
                noLiveLayout.requestLayout();
                noWifiLayout.requestLayout();
            }
        });
        player.setName(playerKey);
        startNoWifiText.setOnClickListener(this);
        // Errors are ignored, so on failure the view keeps its inflated state with no item and no
        // playback.
        liveListLoader = new LiveListLoader(getContext(), this, new LiveListLoader.LiveListListener() {
            @Override
            public void onLoaded(LiveItem r, boolean isRefresh) {
                setData(r);
            }

            @Override
            public void error(int code, String message) {
            }
        });
        liveListLoader.load(false);
    }

    @Override
    public void onResize(int wAfter) {
        int height = (wAfter -
                ScreenUtil.dp2px(getContext(), 24.0F)) * 9 / 16;
        ViewGroup.LayoutParams layoutParams = playerOut.getLayoutParams();
        layoutParams.width = wAfter;
        layoutParams.height = height;
        layoutParams = noLiveLayout.getLayoutParams();
        layoutParams.width = wAfter;
        layoutParams.height = height;
        layoutParams = noWifiLayout.getLayoutParams();
        layoutParams.width = wAfter;
        layoutParams.height = height;
    }

    /**
     * Null until setData has supplied an item.
     */
    public String getItemId() {
        if (liveItem != null) return liveItem.getId();
        return null;
    }

    public String getRegionId() {
        if (liveItem!=null) return liveItem.getRegionId();
        return null;
    }

    /**
     * Only network type 1 starts playback at once; any other type shows the no-wifi prompt and
     * waits for its start button.
     */
    public final void checkNetwork(LiveItem item) {
        int currentNetwork = NetworkStateChecker.getNetworkType(getContext());
        if (currentNetwork == 1) {
            noWifiLayout.setVisibility(GONE);
            startPlayback(item);
        } else {
            noWifiLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * True unless the whole measured area is visible; e.g. a 1080x600 view with only 1080x300 on
     * screen returns true.
     */
    public boolean isOutOfView() {
        boolean out;
        final Rect r = new Rect();
        if (!getGlobalVisibleRect(r)) {
            out = true; // 不可见
        } else {
            out = r.width() < getMeasuredWidth()
                    || r.height() < getMeasuredHeight(); // 部分可见
        }
        return out;
    }

    public void stopPlayer() {
        PlayerManager.get(playerKey).stop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clears the global PlayerConfig.mobileDataPrompt flag before playing the stored item, so
        // the flag change reaches beyond this view.
        if (id == R.id.start_no_wifi) {
            PlayerConfig.mobileDataPrompt = false;
            startPlayback(liveItem);
        } else if (id == R.id.more){
            AppRouter.openLinkAuto("bdy://main?tab=6&type=1&sel=4",getContext());
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Stops through the manager whenever the window turns invisible or gone, so a card that
        // has scrolled or navigated away does not keep streaming.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            stopPlayer();
        }
    }

    /**
     * Each call builds a new muted ExoPlayer and a new CircleLiveControl under playerKey and
     * installs them before setting up the URL.
     */
    public final void startPlayback(LiveItem item) {
        PlaybackCoordinator.getInstance().prepare(getContext());
        noWifiLayout.setVisibility(GONE);
        ExoPlayer mediaPlayer  = new ExoPlayer(getContext(), playerKey);
        mediaPlayer.setAlwaysMute(true);
        PlayerManager.get(playerKey).setMediaPlayer(mediaPlayer);
        PlayerManager.get(playerKey).setMute(true);
        CircleLiveControl controller = new CircleLiveControl(getContext(), playerKey);
        player.setControlPanel(controller);
        // Tests only the two live clauses, so an item made playable in updateView solely by its
        // look-back lands in the replay branch.
        if (((item.getPlayStatus() != null && item.getPlayStatus() == 1))|| ((item.getCasterType() == 1 && item.getCaster() != null && item.getCaster().getPlayStatus() == 1))) {
            // 圈子直播项直接直播播放
            controller.setTitle(item.getTitle());
            controller.setCover(item.getCover());
            controller.setStatus("直播中");
            // Stays empty if either domain string is not valid JSON or lacks the expected keys,
            // since the JSONException is swallowed and setUp still runs.
            String url = "";
            try {
                // A playing caster stores its pull URLs as JSON with the address under "LHD" then
                // "rtm"; otherwise the item's own pull-domain JSON holds "rtm" at the top level.
                if (item.getCasterType().intValue() == 1 &&
                        item.getCaster() != null && item.getCaster().getPlayStatus() == 1) {
                    String domains = item.getCaster().getPgmPullDomain();
                    url = new JSONObject(domains).getJSONObject("LHD").getString("rtm");
                } else {
                    String domains = item.getPullDomain();
                    url = new JSONObject(domains).getString("rtm");
                }
            } catch (JSONException je) {

            }
            player.setUp(url);
            // Deferred to after layout so isOutOfView measures current bounds; a partly visible
            // view is set up but left unstarted.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isOutOfView()) {
                        player.start();
                    } // 完全可见时直接播放
                }
            });
            player.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full live page for the stored liveItem's id, not the item passed
                    // to startPlayback.
                    LivePlayActivity.startRegionLive(getContext(), liveItem.getId());
                }
            });
        } else {
            // 圈子直播项回看播放
            final PreLiveItem backItem = item.getLookBack();
            controller.setTitle(backItem.getTitle());
            controller.setCover(backItem.getCover());
            controller.setStatus("回看中");
            player.setUp(backItem.getBackUrl());
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isOutOfView()) {
                        player.start();
                    } // 完全可见时直接播放
                }
            });
            player.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LivePlayActivity.startReplay(getContext(), backItem.getId());
                }
            });
        }
    }

    /**
     * Called by the loader's onLoaded; stores the item first because click handlers and getItemId
     * read the field, then re-renders.
     */
    public void setData(LiveItem r) {
        liveItem = r;
        updateView(r);
    }
}
