/*
 * Shows a horizontally paged banner carousel that loops by reporting a huge item count and mapping
 * each adapter position back onto the banner list with modulo. Banners arrive either from a loader
 * (bindConfig) or directly (showBanners). Both paths size the container from the config's aspect
 * ratio and install a fresh adapter, then updateLayout builds indicator points, jumps to a middle
 * position and starts a five-second auto-advance. Only the selected page of a video banner is
 * bound to one shared, initially muted player keyed by videoTag. Touches and lifecycle callbacks
 * pause, resume or tear down the timer and player.
 */
package com.selveno.bdelements.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.BannerConfig;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.apng.APNGDrawable;

import listener.VideoStatusListener;

import loader.BannerLoader;

import java.util.List;

import lifecycle.VideoLifecycle;

import app.router.AppRouter;

import player.PlayerManager;

import image.ImageLoader;

/**
 * The lifecycle listener lets a host forward pause, resume and destroy, which map to pause2,
 * resume and release.
 */
public class BannerVideoView extends RelativeLayout implements VideoLifecycle.LifecycleListener {
    private ViewPager2 pager;
    private LinearLayout pointsLayout;
    private RelativeLayout container;
    private BannerAdapter adapter;
    private Context context;
    private List<Banner> banners;
    private BannerConfig config;
    private BannerPoints points;
    /**
     * Index within banners that the indicator currently highlights, as opposed to currentPosition,
     * which is the raw adapter position and can be far larger than banners.size().
     */
    private int realPosition;
    private int currentPosition;
    /**
     * Key under which PlayerManager holds this view's player; the timestamp suffix gives each
     * instance its own entry.
     */
    private String videoTag;
    private APNGDrawable livingDrawable;
    private int contentWidth;
    private BannerLoader loader;

    private int horizontalPadding;
    private int topPadding;
    /**
     * Set by updateLayout and applied to the title container only when the full-width indicator is
     * used.
     */
    private int bottomPadding;

    private final long autoPlayDelay = 5000;
    /**
     * Mirrors banners.size() and gates both the indicator and auto-scroll; it stays 0 until
     * banners arrive.
     */
    private int count = 0;

    private final int reviewTagRes = R.mipmap.banner_tag_review;

    public BannerVideoView(Context context) {
        this(context, null);
    }

    public BannerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    // 初始化 ...
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_banner_video, this);

        pager = findViewById(R.id.banner_view_pager);
        pointsLayout = findViewById(R.id.ll_banner_point);
        container = findViewById(R.id.banner_container);
        // Keeps two pages created on each side of the current one.
        pager.setOffscreenPageLimit(2);

        livingDrawable = APNGDrawable.fromAsset(context, "living.png");

        horizontalPadding = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.global_horizontal_space);
        topPadding = context.getResources().getDimensionPixelSize(R.dimen.dp9);

        videoTag = "BannerVideoView" + System.currentTimeMillis();
        // The player is created and muted before any page binds it, so videos start silently until
        // the volume button is toggled.
        PlayerManager.get(videoTag).setMediaPlayer(new ExoPlayer(context, videoTag));
        PlayerManager.get(videoTag).setMute(true);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The shared player is still attached to the outgoing page's VideoView, so it is
                // stopped before anything is rebound.
                PlayerManager.get(videoTag).stop();
                // The old position is saved before being overwritten so both the outgoing and
                // incoming pages can be rebound.
                int tmp = currentPosition;
                currentPosition = position;
                // Deferred to a later message so the adapter notifications don't run inside the
                // pager's own selection callback.
                pager.post(() -> onPageChanged(tmp, position));
            }

            private void onPageChanged(int lastPosition, int currentPosition) {
                // Rebinding the old page hides its player, volume and tag because its position no
                // longer equals currentPosition. Rebinding the new page attaches the player if it
                // is a video.
                adapter.notifyItemChanged(lastPosition);
                adapter.notifyItemChanged(currentPosition);

                if (points != null) {
                    // Example: with 3 banners, raw position 7 gives 7 % 3 = 1, so the indicator
                    // moves from the previous realPosition to point 1.
                    int realCurrent = currentPosition % banners.size();
                    points.switchTo(realPosition, realCurrent);
                    realPosition = realCurrent;
                }
            }
        });
    }

    // 自动载入 banner 的实际执行方法 ...
    private void loadBanners(String ids, String region) {
        // The loader is created once and reused; each later load replaces banners through the same
        // callback.
        if (loader == null) {
            loader = new BannerLoader(context, new BannerLoader.LoadCallback() {
                @Override
                public void success(List<Banner> loadedBanners) {
                    // Success only stores the list; visibility and layout wait for finish. A null
                    // list leaves count unchanged.
                    banners = loadedBanners;
                    if (banners != null) count = banners.size();
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {
                    // Whatever banners holds when finish runs decides visibility. Error does
                    // nothing itself, so an empty or missing list hides the view.
                    if (banners != null && !banners.isEmpty()) {
                        setVisibility(VISIBLE);
                        updateLayout();
                    } else {
                        setVisibility(GONE);
                    }
                }
            });
        }
        loader.load(ids, region);
    }

    // 设置 banner 列表配置 ...
    private void applyConfig(int allowWidth, BannerConfig config) {
        this.config = config;
        // Example: allowWidth 1080 with 48 px side padding gives contentWidth 984. A config of 750
        // by 300 then gives a height of 984 * 300 / 750 = 393. The float cast keeps the product
        // from being truncated before the division.
        contentWidth = allowWidth - (horizontalPadding * 2);
        int contentHeight = (int) ((float) contentWidth * config.getHeight() / config.getWidth());
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = contentHeight;
        container.setLayoutParams(layoutParams);

        // A new adapter is installed on every call, resetting the pager's pages.
        adapter = new BannerAdapter();
        pager.setAdapter(adapter);
    }

    // 自动载入 banner 列表模式 ...
    public void bindConfig(int allowWidth, BannerConfig config) {
        // applyConfig must run before the load, because finish calls updateLayout, which reads
        // config, adapter and contentWidth.
        applyConfig(allowWidth, config);
        loadBanners(config.getIds(), config.getRegion());
    }

    // 手动载入 banner 列表模式 ...
    public void showBanners(@Nullable List<Banner> banners, int allowWidth, BannerConfig config) {
        // Null or empty input only hides the view; any earlier banners and adapter are kept.
        if (banners == null || banners.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.banners = banners;
            count = banners.size();
            applyConfig(allowWidth, config);

            // 这里需要考虑一次性载入完毕以后的 UI 显示控制…
            updateLayout();
        }
    }

    // 暂停
    public void pause2() {
        // Stops both the auto-advance timer and the shared player; resume undoes both.
        stopAutoScroll();
        PlayerManager.get(videoTag).pause();
    }

    /* 本区域为自动轮播功能
     ************************************************************** */
    private final Handler handler = new Handler();
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Advances one raw position. With an item count of Integer.MAX_VALUE and modulo
            // mapping, moving forward keeps cycling through the banners. The task reschedules
            // itself until stopAutoScroll removes it.
            int current = pager.getCurrentItem();
            pager.setCurrentItem(current + 1);
            handler.postDelayed(this, autoPlayDelay);
        }
    };

    private void restartAutoScroll() {
        // Requires an adapter and more than one banner. Removing any pending task first keeps two
        // copies from being queued.
        if (adapter != null && count > 1) {
            stopAutoScroll();
            handler.postDelayed(autoScrollTask, autoPlayDelay);
        }
    }

    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down pauses auto-advance, and up, cancel or outside reschedules it with a full
        // delay. The event is still passed on, so the pager can scroll.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                restartAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause(View who) {
        pause2();
    }

    @Override
    public void onResume(View who) {
        resume();
    }

    @Override
    public void onDestroy(View who) {
        release();
    }

    public void resume() {
        if (banners != null) {
            // The raw position modulo size picks the shown banner. The player resumes only for
            // type 1, the same type bindItem treats as video.
            Banner currentBanner = banners.get(currentPosition % banners.size());
            // The null check prevents unboxing a null Integer in the comparison.
            if (currentBanner.getType() != null && currentBanner.getType() == 1) {
                PlayerManager.get(videoTag).resume();
            }
        }
        restartAutoScroll();
    }

    public void release() {
        stopAutoScroll();
        // Frees the player entry for this tag and the animated drawable. Nulling the drawable
        // makes a second call skip it.
        PlayerManager.release(videoTag, context);
        if (livingDrawable != null) {
            livingDrawable.release();
            livingDrawable = null;
        }
    }
    // 本区域为自动轮播功能
    /*************************************************************************/

    private void updateLayout() {
        // With a single banner there is no indicator or bottom padding, and restartAutoScroll also
        // refuses to schedule.
        if (count <= 1) {
            // 如果只有一张，那就全都不需要
            pointsLayout.setVisibility(GONE);
            bottomPadding = 0;
        } else {
            // 显示滚动条...
            pointsLayout.setVisibility(VISIBLE);

            // 滚动条的显示需要对应右侧和底部来显示
            if (config.getIndicator() == 1) {
                /* 全尺寸，放置在底部 */
                points = new BannerPointsFull(context, count, contentWidth);
                ((RelativeLayout.LayoutParams) pointsLayout.getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // The full-width indicator reuses the top padding, so the title area is padded
                // equally above and below.
                bottomPadding = topPadding;
            } else {
                /* 放置在右下角的情况 */
                points = new BannerPointsRight(context, count, contentWidth);
                ((RelativeLayout.LayoutParams) pointsLayout.getLayoutParams()).width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                bottomPadding = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp7);
            }

            // Clearing first keeps repeated layout passes from stacking several indicators.
            pointsLayout.removeAllViews();
            pointsLayout.addView(points, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The first point starts selected and each point receives its index.
            for (int i = 0; i < count; i++) {
                points.addPoint(i == 0, i);
            }
        }

        adapter.notifyDataSetChanged();
        // Example: count 3 jumps to raw 6, and 6 % 3 = 0 shows the first banner with room to swipe
        // backwards. The jump is not animated.
        pager.setCurrentItem(count * 2, false);
        restartAutoScroll();
    }

    private class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder> {

        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_video, parent, false);
            return new BannerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // The effectively endless count is what makes the carousel loop; bindItem folds
            // positions back with modulo.
            if(banners == null){
                return 0;
            }else {
                return Integer.MAX_VALUE;
            }
        }

        private void onItemClick(Banner banner, View view) {
            AppRouter.openLinkAuto(banner.getLink(), context);
        }

        private void onVolumeClick(BannerViewHolder holder, View view) {
            // The selected state means muted; toggling it flips the shared player's mute.
            holder.volume.setSelected(!holder.volume.isSelected());
            PlayerManager.get(videoTag).setMute(holder.volume.isSelected());
        }

        public void bindItem(BannerViewHolder holder, int position) {
            // Folds the raw adapter position onto a real banner index.
            Banner banner = banners.get(position % banners.size());

            // Padding is only set for the full-width indicator; otherwise the holder keeps its
            // existing padding.
            if (config.getIndicator() == 1) {
                holder.titleContainer.setPadding(0, topPadding, 0, bottomPadding);
            }

            if (config.isShowTitle()) {
                holder.title.setVisibility(VISIBLE);
                holder.title.setText(banner.getTitle());
            } else {
                holder.title.setVisibility(GONE);
            }

            holder.titleContainer.setSelected(config.isShowTitle());

            holder.image.setVisibility(VISIBLE);
            ImageLoader.load(context, banner.getPic(), holder.image, com.selveno.bdviews.R.mipmap.pic_loading);

            // Only the currently selected page of a video banner takes the single shared player.
            // Every other page shows just its image and hides the player controls.
            if (banner.getType() != null && banner.getType() == 1 && position == currentPosition) {
                holder.player.setVisibility(VISIBLE);
                holder.player.setName(videoTag);
                PlayerManager.get(videoTag).bind(holder.player);
                // If playback fails, the cover image is shown again as the visible content.
                PlayerManager.get(videoTag).setErrorListener(() -> holder.image.setVisibility(VISIBLE));
                PlayerManager.get(videoTag).setVideoStatusListener(new VideoStatusListener() {
                    @Override
                    public void start() {
                        // The cover is hidden 500 ms after playback starts. This is posted to the
                        // main looper because the callback's thread is not fixed by this code.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> holder.image.setVisibility(GONE), 500);
                    }

                    @Override
                    public void pause() {

                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void prepared() {

                    }
                });
                holder.volume.setVisibility(VISIBLE);
                holder.volume.setSelected(PlayerManager.get(videoTag).isMute());
                holder.player.setUp(banner.getVideo());
                holder.player.start();
                holder.tag.setVisibility(VISIBLE);
                // Video type 1 gets the animated drawable; any other value gets the static review
                // tag.
                if (banner.getVideoType() != null && banner.getVideoType() == 1) {
                    holder.tag.setImageDrawable(livingDrawable);
                } else {
                    holder.tag.setImageResource(reviewTagRes);
                }
            } else {
                holder.player.setVisibility(GONE);
                holder.volume.setVisibility(GONE);
                holder.tag.setVisibility(GONE);
            }

            // Listeners are reassigned on every bind, so recycled holders act on the banner they
            // currently show.
            holder.volume.setOnClickListener(view -> onVolumeClick(holder, view));
            holder.itemView.setOnClickListener(view -> onItemClick(banner, view));
        }
    }

    /**
     * Looks up the item's subviews once so each bind reuses them.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        VideoView player;
        TextView title;
        ImageView volume;
        ImageView tag;
        LinearLayout titleContainer;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            player = itemView.findViewById(R.id.player);
            title = itemView.findViewById(R.id.title);
            volume = itemView.findViewById(R.id.volume);
            tag = itemView.findViewById(R.id.tag);
            titleContainer = itemView.findViewById(R.id.title_container);
        }
    }
}
