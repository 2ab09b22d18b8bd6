/*
 * Shows banners in a ViewPager2 gallery that pages without end and advances on its own every 3000
 * ms. When the selected banner is a video, it plays muted inline. show sizes the pager and
 * installs a DbcAdapter, then a BannerLoader fills banners. On finish the pager jumps to a start
 * position inside a huge virtual range and auto-play begins. The page callback tracks
 * currentPosition, stops the shared player and rebinds the old and new pages, so only the current
 * page binds the player. pausePlayer, playCurrentVideo and release are public hooks for the
 * owner's lifecycle.
 */
package com.selveno.bdlive.view.livebanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import loader.BannerLoader;

import player.PlayerManager;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdlive.R;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.apng.APNGDrawable;

import listener.VideoStatusListener;

import java.util.List;

import app.router.AppRouter;
import image.ImageLoader;

/**
 * 定制样式1
 */
public class BannerDBCView extends RelativeLayout {
    private ViewPager2 viewPager;

    private DbcAdapter adapter;
    private Context context;
    /**
     * Loaded list. Adapter positions are folded into it with modulo, so it must be non-empty
     * whenever the adapter binds an item.
     */
    private List banners;

    private double aspectWidth, aspectHeight;
    private int sidePadding;
    private BannerLoader bannerLoader;

    //播放器
    private PlayerManager videoPlayer;
    private String playerTag;
    /**
     * Virtual adapter position of the selected page, not a list index. bindItem compares each
     * position with it to choose which page gets the player.
     */
    private int currentPosition;
    private APNGDrawable placeholderDrawable;
    //视频标记
    private final int tagResId = R.mipmap.tv_tag_review;

    //自动轮播
    private final long autoPlayInterval = 3000; // 轮播间隔，单位：毫秒
    /**
     * Size of the last non-null list. Auto-play runs only when it is above one, and the starting
     * page is derived from it.
     */
    private int bannerCount = 0; // 原始 banner 数量
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view. Every
     * auto-play task is posted to it.
     */
    private final Handler handler = new Handler();

    public BannerDBCView(@NonNull Context context) {
        this(context, null);
    }

    public BannerDBCView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerDBCView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerDBCView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down halts auto-advance so it does not fight the user's drag, and lifting or
        // cancelling schedules a fresh full interval. The event is still passed on, so swipe
        // paging keeps working.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Releases the player under the same tag it was obtained with in initView.
        PlayerManager.release(playerTag, context);
        stopAutoPlay();
        if (placeholderDrawable != null) {
            placeholderDrawable.release();
        }

    }


    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_banner_dbc, this);
        viewPager = findViewById(R.id.banner_view_pager);

        // 设置画廊特效
        viewPager.setPageTransformer(new DBCGalleryTransformer());
        // 设置离屏页面数量
        viewPager.setOffscreenPageLimit(2);
        //视频标记动画
        placeholderDrawable = APNGDrawable.fromAsset(context, "living.png");

        // 初始化播放器
        playerTag = "BannerDBCView" + System.currentTimeMillis();
        // The time-based tag is reused for PlayerManager.get, PlayerManager.release and each
        // VideoView's name. The player starts muted, which matches the volume icon's selected
        // state set during binding.
        videoPlayer = PlayerManager.get(playerTag);
        ExoPlayer exoPlayer = new ExoPlayer(context, playerTag);
        videoPlayer.setMediaPlayer(exoPlayer);
        videoPlayer.setMute(true);

        // 注册页面变化监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stopping first keeps the leaving page's video from playing on while the views
                // rebind.
                videoPlayer.stop();
                int prevPosition = currentPosition;
                currentPosition = position;

                // Rebinding is posted to a later main-loop message rather than run inside the
                // pager's callback. The old page then hides its player, and the new page binds the
                // player if its banner is a video.
                viewPager.post(() -> notifyChanged(prevPosition, position));
            }

            private void notifyChanged(int prevPosition, int position) {
                adapter.notifyItemChanged(prevPosition);
                adapter.notifyItemChanged(position);
            }
        });
    }

    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }


    /**
     * 加载数据
     *
     * @param url
     */
    private void loadBanners(String url) {
        if (bannerLoader == null) {
            bannerLoader = new BannerLoader(context, new BannerLoader.LoadCallback() {
                @Override
                public void success(List<Banner> banners) {
                    BannerDBCView.this.banners = banners;
                    // bannerCount changes only for a non-null list, so a null result keeps the
                    // previous count.
                    if (BannerDBCView.this.banners != null) {
                        bannerCount = banners.size();
                    }
                }

                @Override
                public void error(int t, String message) {

                }

                @Override
                public void finish() {
                    if (banners != null && !banners.isEmpty()) {
                        adapter.notifyDataSetChanged();
                        // Starts deep in the virtual range so there are pages to swipe back to.
                        // With 5 banners it opens item 10, and 10 % 5 = 0 shows the first banner.
                        // The page callback then records this item in currentPosition.
                        viewPager.setCurrentItem(bannerCount * 2, false);
                        startAutoPlay();
                    } else {
                        setVisibility(GONE);
                    }
                }
            });
        }
        bannerLoader.load(url, null);
    }

    /**
     * 更新Banner高度
     *
     * @param screenWidth
     */
    public void updateHeight(int screenWidth) {
        // Reuses the aspect ratio and side padding stored by setupLayout, so it is meaningful only
        // after show. Example for 16:9 with width 1080, padding 40 and a 36-pixel gap: (1080 - 80
        // - 36) * 9 / 16 = 542.25, giving 542.
        int height = (int) (((screenWidth - (sidePadding * 2) -
                getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)) * aspectHeight) / aspectWidth);
        viewPager.getLayoutParams().height = height;
        // Changing LayoutParams alone does not re-measure, so requestLayout is what applies the
        // new height.
        viewPager.requestLayout();
    }

    /**
     * 设置宽高比
     *
     * @param width
     * @param aspectWidth
     * @param aspectHeight
     * @param padding
     */
    private void setupLayout(int width, double aspectWidth, double aspectHeight, int padding) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        this.sidePadding = padding;
        int height = (int) (((width - (sidePadding * 2) -
                getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)) * aspectHeight) / aspectWidth);
        viewPager.setPadding(sidePadding, 0, sidePadding, 0);
        viewPager.getLayoutParams().height = height;
        // A new adapter is created on each call. loadBanners then fills banners and notifies this
        // adapter.
        adapter = new DbcAdapter();
        viewPager.setAdapter(adapter);
    }

    public void show(String url, int width, double aspectWidth, double aspectHeight, int padding) {
        // An empty url hides the view without creating an adapter, so startAutoPlay stays a no-op
        // in that state.
        if (TextUtils.isEmpty(url)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            setupLayout(width, aspectWidth, aspectHeight, padding);
            loadBanners(url);
        }
    }

    /**
     * 播放当前视频
     */
    public void playCurrentVideo() {
        if (banners == null || banners.isEmpty())
            return;

        // currentPosition is virtual, so it is reduced modulo the list size. With 5 banners,
        // position 12 maps to index 2.
        int position = currentPosition % banners.size();
        Banner currentBanner = (Banner) banners.get(position);

        // 如果当前是视频类型，开始播放
        if (currentBanner.getType() != null && currentBanner.getType() == 1 && videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    public void startAutoPlay() {
        // No timer runs with a single banner or before an adapter exists. Removing any pending
        // task first keeps at most one in the queue, so repeated touch events do not speed up the
        // rotation.
        if (adapter != null && bannerCount > 1) {
            stopAutoPlay(); // 先停止之前的播放
            handler.postDelayed(autoPlayTask, autoPlayInterval);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    // 自动轮播任务
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Advances one page with the default smooth scroll and reschedules itself until
            // stopAutoPlay removes it. At one step per 3000 ms, Integer.MAX_VALUE items last about
            // 200 years.
            int currentItem = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentItem + 1);
            handler.postDelayed(this, autoPlayInterval);
        }
    };


    /**
     * 无限轮播
     */
    private class DbcAdapter extends RecyclerView.Adapter<DbcViewHolder> {

        @NonNull
        @Override
        public DbcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_dbc, parent, false);
            return new DbcViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DbcViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // 设置一个足够大的数，实现无限轮播
            return banners == null ? 0 : Integer.MAX_VALUE;
        }

        private void bindItem(@NonNull DbcViewHolder holder, int position) {
            int realPosition = position % banners.size();
            final Banner banner = (Banner) banners.get(realPosition);

            // 设置基本数据
            holder.title.setText(banner.getTitle());
            // The cover image is made visible again on every bind, because a reused holder may
            // have hidden it after a video started.
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.load(context, banner.getPic(),
                    holder.image, com.selveno.bdviews.R.mipmap.pic_loading);

            // 处理视频播放
            if (banner.getType() != null &&
                    banner.getType() == 1 && position == currentPosition) {
                holder.player.setVisibility(View.VISIBLE);

                // 设置播放器
                holder.player.setName(playerTag);
                videoPlayer.bind(holder.player);
                // On a player error the cover image reappears. When playback starts, the cover is
                // hidden 500 ms later through a main-looper Handler.
                videoPlayer.setErrorListener(() -> holder.image.setVisibility(VISIBLE));
                videoPlayer.setVideoStatusListener(new VideoStatusListener() {
                    @Override
                    public void prepared() {
                    }

                    @Override
                    public void start() {
                        new Handler(Looper.getMainLooper()).postDelayed(() ->
                                holder.image.setVisibility(View.GONE), 500);
                    }

                    @Override
                    public void pause() {
                    }

                    @Override
                    public void complete() {
                    }
                });

                // 设置静音按钮
                holder.volume.setVisibility(View.VISIBLE);
                // The volume icon's selected state mirrors the player's mute flag, and toggleMute
                // flips both together.
                holder.volume.setSelected(videoPlayer.isMute());
                holder.player.setUp(banner.getVideo());
                holder.player.start();
                holder.tag.setVisibility(View.VISIBLE);
                // A video type of 1 shows the shared animated drawable. Any other value, including
                // null, shows the static tag image.
                if (banner.getVideoType()!=null && banner.getVideoType() == 1) {
                    holder.tag.setImageDrawable(placeholderDrawable);
                } else {
                    holder.tag.setImageResource(tagResId);
                }

            } else {
                // Pages that are not current, or not videos, hide player, volume and tag so a
                // reused holder does not keep them.
                holder.player.setVisibility(View.GONE);
                holder.volume.setVisibility(View.GONE);
                holder.tag.setVisibility(View.GONE);
            }

            // 设置点击事件
            holder.volume.setOnClickListener(v -> toggleMute(holder, v));
            holder.itemView.setOnClickListener(v -> openLink(banner, v));
        }

        private void toggleMute(DbcViewHolder holder, View v) {
            holder.volume.setSelected(!holder.volume.isSelected());
            videoPlayer.setMute(holder.volume.isSelected());
        }

        private void openLink(Banner banner, View v) {
            String link = banner.getLink();
            // Links with this prefix get &style=1 appended before routing, and other links pass
            // through unchanged.
            if (link.startsWith("bdy://live")) {
                link += "&style=1";
            }
            AppRouter.openLinkAuto(link, context);
        }
    }

    /**
     * ViewHolder
     */
    private static class DbcViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        VideoView player;
        TextView title;
        ImageView volume;
        ImageView tag;

        DbcViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            player = itemView.findViewById(R.id.player);
            title = itemView.findViewById(R.id.title);
            volume = itemView.findViewById(R.id.volume);
            tag = itemView.findViewById(R.id.tag);
        }
    }
}
