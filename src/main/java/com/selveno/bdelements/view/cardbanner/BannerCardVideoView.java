/*
 * Shows a list of banners as a card-style ViewPager2 carousel where only the selected video banner
 * plays, in one muted player owned by this view. Banners come either from setup, which fetches
 * them through BannerLoader, or from setData, which takes a ready list. Both paths call
 * applyConfig first, because it creates the adapter and stores the config that binding reads. The
 * adapter reports Integer.MAX_VALUE items and maps each pager position to a banner with position %
 * size. Paging starts at realCount * 2, and a handler task advances one page every 5000 ms while
 * no finger is down. The lifecycle callbacks pause, resume or release the player and the
 * auto-scroll.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.BannerConfig;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.apng.APNGDrawable;

import player.PlayerManager;

import image.ImageLoader;

import listener.VideoStatusListener;

import loader.BannerLoader;

import java.util.List;

import lifecycle.VideoLifecycle;

import app.router.AppRouter;

public class BannerCardVideoView extends RelativeLayout implements VideoLifecycle.LifecycleListener {
    /**
     * Read by every bindItem call for the title setting, so it must be set by applyConfig before
     * any page is bound.
     */
    BannerConfig config;

    private ViewPager2 viewPager;
    private VideoBannerAdapter adapter;
    private BannerLoader bannerLoader;
    private Context context;
    /**
     * Made unique per instance by appending the current time in milliseconds, so each view gets
     * its own PlayerManager entry, and the same key names the bound VideoView.
     */
    private String playerTag;
    private List banners;
    /**
     * Banner count; auto-scroll runs only when it exceeds 1, and the start page is twice this
     * value.
     */
    private int realCount = 0;
    /**
     * Raw pager position of the selected page, not a list index; bindItem compares it with the
     * bound position to decide which holder gets the player.
     */
    private int currentPosition;

    private final long autoScrollDelay = 5000;
    private final int tagResId = R.mipmap.banner_tag_review;
    private final Handler handler = new Handler();
    /**
     * Advances one page and reposts itself, so it repeats every 5000 ms until removeCallbacks
     * runs; for example, item 6 becomes item 7 after 5 s.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentItem + 1);
            handler.postDelayed(this, autoScrollDelay);
        }
    };

    private APNGDrawable livingDrawable;

    public BannerCardVideoView(Context context) {
        this(context, null);
    }

    public BannerCardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerCardVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_banner_card_video, this);

        viewPager = findViewById(R.id.banner_view_pager);
        viewPager.setPageTransformer(new CardGalleryTransformer());
        // Keeps two pages on each side laid out, so the neighbouring cards stay drawn beside the
        // centred one.
        viewPager.setOffscreenPageLimit(2);

        livingDrawable = APNGDrawable.fromAsset(context, "living.png");

        playerTag = "BannerCardVideoView" + System.currentTimeMillis();
        PlayerManager.get(playerTag).setMediaPlayer(new ExoPlayer(context, playerTag));
        // Every instance starts muted; toggleMute is the only place in this class that changes it.
        PlayerManager.get(playerTag).setMute(true);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            // Rebinding both pages lets the old page hide its player views and lets the new page
            // take the player if its banner is a video.
            private void notifyPageChanged(int oldPosition, int newPosition) {
                adapter.notifyItemChanged(oldPosition);
                adapter.notifyItemChanged(newPosition);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stopping before the rebind keeps the previous video from playing once its page
                // is no longer selected.
                PlayerManager.get(playerTag).stop();
                int oldPosition = currentPosition;
                currentPosition = position;
                // oldPosition is captured before currentPosition changes, and the rebind is posted
                // so it runs after this callback returns rather than inside the pager's own page
                // change.
                viewPager.post(() -> notifyPageChanged(oldPosition, position));
            }
        });
    }

    private void startAutoScroll() {
        // Calling stop first means repeated starts never queue two tasks, which would make pages
        // advance twice per interval.
        if (adapter != null && realCount > 1) {
            stopAutoScroll();
            handler.postDelayed(autoScrollTask, autoScrollDelay);
        }
    }

    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    private void loadBanners(String ids, String region) {
        if (bannerLoader == null) {
            // Built once and reused by later loads. success stores the list, finish decides what
            // is shown, and error changes nothing, so a failed load leaves the current state as it
            // is.
            bannerLoader = new BannerLoader(context, new BannerLoader.LoadCallback() {

                @Override
                public void success(List banners) {
                    BannerCardVideoView.this.banners = banners;
                    if (BannerCardVideoView.this.banners != null) {
                        BannerCardVideoView.this.realCount = BannerCardVideoView.this.banners.size();
                    }
                }

                @Override
                public void finish() {
                    // An empty or missing result hides the whole view; otherwise the adapter
                    // created in applyConfig is refreshed and paging jumps to the start page. For
                    // example, 3 banners start at position 6, which is index 0 with room to swipe
                    // backwards.
                    if (banners == null || banners.isEmpty()) {
                        setVisibility(GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(realCount * 2, false);
                        startAutoScroll();
                    }
                }

                @Override
                public void error(int code, String message) {

                }
            });
        }

        bannerLoader.load(ids, region);
    }

    private void applyConfig(int width, BannerConfig config) {
        this.config = config;
        int padding = getResources().getDimensionPixelSize(R.dimen.dp21);
        int itemWith = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
        // Fits the card height to the config's aspect ratio after removing both side paddings and
        // the extra gap; for example, 900 px left over at a 16:9 config gives 900 * 9 / 16 = 506
        // px.
        int imageHeight = (int) ((width - padding * 2 - itemWith) * config.getHeight() / config.getWidth());
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.getLayoutParams().height = imageHeight;

        // Each call replaces the adapter, so every page is bound again against the new config.
        adapter = new VideoBannerAdapter();

        viewPager.setAdapter(adapter);
    }

    /**
     * Config is applied before loading so the adapter exists when the loader's finish callback
     * uses it.
     */
    public void setup(int width, BannerConfig config) {
        applyConfig(width, config);
        loadBanners(config.getIds(), config.getRegion());
    }

    /**
     * A null list hides the view. An empty list leaves it visible with zero items and realCount 0,
     * so no auto-scroll starts.
     */
    public void setData(List banners, int width, BannerConfig config) {
        if (banners == null) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);
        this.banners = banners;
        this.realCount = banners.size();

        applyConfig(width, config);
        viewPager.setCurrentItem(realCount * 2, false);
        startAutoScroll();
    }

    /**
     * Stops scrolling, releases the player under this view's tag and frees the animated tag
     * drawable.
     */
    public void release() {
        stopAutoScroll();
        PlayerManager.release(playerTag, context);
        if (livingDrawable != null) {
            livingDrawable.release();
            livingDrawable = null;
        }
    }

    public void pause3() {
        stopAutoScroll();
        PlayerManager.get(playerTag).pause();
    }

    /**
     * Resumes playback only when the banner at the selected position (currentPosition % size) is a
     * video, but always asks auto-scroll to restart, which still requires more than one banner.
     */
    public void onVideoPageIdle() {
        // type 1 is a video banner
        if (banners != null && !banners.isEmpty()
                && ((Banner) banners.get(currentPosition % banners.size())).getType() == 1) {
            PlayerManager.get(playerTag).resume();
        }
        startAutoScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled at dispatch so it also fires when the pager or a child consumes the touch, and
        // the event is still passed on afterwards so swiping keeps working.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时停止自动滚动
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                //手指松开 、或者事件取消时，开始自动滚动。
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause(View view) {
        this.pause3();
    }

    @Override
    public void onDestroy(View view) {
        this.release();
    }

    @Override
    public void onResume(View view) {
        this.onVideoPageIdle();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public VideoView player;
        public TextView title;
        public ImageView volumeButton;
        public ImageView tagView;

        public VideoViewHolder(@NonNull View v) {
            super(v);
            cover = v.findViewById(R.id.image);
            player = v.findViewById(R.id.player);
            title = v.findViewById(R.id.title);
            volumeButton = v.findViewById(R.id.volume);
            tagView = v.findViewById(R.id.tag);
        }
    }

    /**
     * Positions passed to this adapter are raw pager positions; each one maps to a banner by
     * taking it modulo the list size.
     */
    class VideoBannerAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        void openLink(Banner banner, View v) {
            AppRouter.openLinkAuto(banner.getLink(), context);
        }

        private void toggleMute(VideoViewHolder holder, View v) {
            // The button's selected state doubles as the mute flag: it is flipped first and then
            // copied into the player.
            holder.volumeButton.setSelected(!holder.volumeButton.isSelected());
            PlayerManager.get(playerTag).setMute(holder.volumeButton.isSelected());
        }

        /**
         * For example, with 3 banners, position 7 binds banner 1. The cover is shown on every bind
         * and is hidden only by the start callback below, so a page never shows an empty player.
         */
        public void bindItem(VideoViewHolder holder, int payPosition) {
            Banner banner = (Banner) banners.get(payPosition % banners.size());

            if (config.isShowTitle()) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(banner.getTitle());
            } else {
                holder.title.setVisibility(GONE);
            }

            holder.cover.setVisibility(View.VISIBLE);
            ImageLoader.load(context, banner.getPic(), holder.cover, com.selveno.bdviews.R.mipmap.pic_loading);

            // only the selected video banner gets the player
            if (banner.getType() != null && banner.getType() == 1 && payPosition == currentPosition) {
                holder.player.setVisibility(View.VISIBLE);
                holder.player.setName(playerTag);
                // The shared player and its listeners are re-pointed at this holder on each
                // selected bind, so only the latest holder's cover reacts to errors and to
                // playback start.
                PlayerManager.get(playerTag).bind(holder.player);
                PlayerManager.get(playerTag).setErrorListener(() -> holder.cover.setVisibility(View.VISIBLE));
                PlayerManager.get(playerTag).setVideoStatusListener(new VideoStatusListener() {
                    @Override
                    public void prepared() {

                    }

                    @Override
                    public void start() {
                        // The cover is hidden 500 ms after playback starts if the holder still shows
                        // the selected page. It is posted on the main looper so the view change runs
                        // on the UI thread.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (holder.getAdapterPosition() == payPosition && payPosition == currentPosition) {
                                holder.cover.setVisibility(GONE);
                            }
                        }, 500);
                    }

                    @Override
                    public void pause() {

                    }

                    @Override
                    public void complete() {

                    }
                });
                holder.volumeButton.setVisibility(View.VISIBLE);
                // The button is set from the player's current mute state, so a choice made on one
                // page carries over to the next video page.
                holder.volumeButton.setSelected(PlayerManager.get(playerTag).isMute());
                holder.player.setUp(banner.getVideo());
                holder.player.start();
                holder.tagView.setVisibility(View.VISIBLE);
                // A videoType of 1 shows the animated drawable shared by all pages; every other
                // value shows the static tag image.
                if (banner.getVideoType() != null && banner.getVideoType() == 1) {
                    holder.tagView.setImageDrawable(livingDrawable);
                } else {
                    holder.tagView.setImageResource(tagResId);
                }
            } else {
                holder.player.setVisibility(View.GONE);
                holder.volumeButton.setVisibility(View.GONE);
                holder.tagView.setVisibility(View.GONE);
            }

            // Listeners are set on every bind so a recycled holder always acts on the banner it
            // currently shows.
            holder.volumeButton.setOnClickListener(v -> toggleMute(holder, v));
            holder.itemView.setOnClickListener(v -> openLink(banner, v));
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_banner_video, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // Returning 0 for an empty list keeps bindItem from taking a modulo by zero.
            if (banners == null || banners.isEmpty()) {
                return 0;
            }

            // effectively endless paging
            return Integer.MAX_VALUE;
        }
    }
}
