/*
 * Shows one channel's news by day: a horizontal strip of dates, a list of the chosen day's
 * articles, and an inline video player above them. The static starters put the channel ID and
 * optional title, cover and order into the Intent, and initViews reads them, binds the lists and
 * player, then calls requestDates. The date loader's callback picks a day that has articles and
 * calls requestArticles, whose callback fills the list and may auto-play the first video.
 * selectedDate, selectedPosition, currentArticle and playRecordId are shared across the adapters,
 * the loader callbacks and the lifecycle methods, and every player call goes through PlayerManager
 * keyed by tag.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.NewsDate;
import com.selveno.bdarticles.view.NewsDatePickerDialog;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.qttrack.TrackUtil;
import com.selveno.bdbase.view.PageCommonTitle;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import app.router.AppRouter;

import player.PlayerManager;

import listener.VideoStatusListener;

import screen.ScreenUtil;

import urls.UrlPaths;

import loader.ArticleLoader;
import loader.ChannelLoader;
import loader.DateLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stats.PlayTracker;

import flags.AppFlags;

import config.AppConfig;

import callback.CircleListCallback;

import toast.ToastUtil;

import format.DateFormatter;

import channel.ChannelTracker;

import statusbar.StatusBarUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 包含日期选择器的新闻页
 */
public class NewsDateActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    // title

    public PageCommonTitle pageTitle;
    // player
    public VideoView videoView;
    public BaseImageView videoCover;
    public RelativeLayout videoContainer;
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
     * activity from any other context needs a new task. Caller flags are added only when positive,
     * so 0 means none. Only channelId is passed, so initViews will fetch the title and cover
     * through loadChannel.
     */
    public static void startWithChannel(Context context, int flags, int channelId) {
        Intent intent = new Intent(context, NewsDateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    /**
     * Passes title, cover and order_type along with the channel ID. When both title and cover are
     * non-null, initViews skips the channel request. Caller flags cannot be added on this path.
     */
    public static void startWithDetails(Context context, int channelId, String title, String cover, int order) {
        Intent intent = new Intent(context, NewsDateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("title", title);
        intent.putExtra("channelId", channelId);
        intent.putExtra("cover", cover);
        intent.putExtra("order_type",order);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        // Binds every view field that initViews and initPlayer later dereference, so this must run
        // before them.
        setContentView(R.layout.activity_news_date);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        pageTitle = findViewById(R.id.news_date_page_title);
        videoView = findViewById(R.id.video_view);
        dateSelector = findViewById(R.id.date_selector);
        articleList = findViewById(R.id.article_list);
        calendarButton = findViewById(R.id.calendar_btn);
        refreshLayout = findViewById(R.id.refresh_layout);
        videoCover = findViewById(R.id.video_cover);
        videoContainer = findViewById(R.id.video_container);
        pageOut = findViewById(R.id.page_out);
        // The name ties this view to the PlayerManager instance looked up by the same tag, and
        // initPlayer sets it again.
        videoView.setName(tag);
    }

    public RecyclerView dateSelector;
    public RecyclerView articleList;
    public LinearLayout calendarButton;
    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayout pageOut;
    public DateAdapter dateAdapter;
    public ArticleAdapter2 articleAdapter;
    public NewsDatePickerDialog datePickerDialog;
    // data
    public List<NewsDate> dates;
    public List<Article> articles;
    /**
     * Filled on every article load, keyed by the date string the loader reports. A second load for
     * the same day replaces the entry.
     */
    public Map<String, List<Article>> articleCache = new HashMap<>();
    /**
     * Date in "yyyy-MM-dd" form. initViews sets it to today, then a date load or a tap replaces
     * it. bindDate uses it to mark the highlighted item, onLoaded uses it to drop replies for
     * other days, and onRefresh and showDatePicker start from it.
     */
    public String selectedDate;
    /**
     * Index in dates of the highlighted item. onDateClick reads the old value to redraw the
     * previously selected item before overwriting it.
     */
    public int selectedPosition;
    public ArticleLoader articleLoader;
    public DateLoader dateLoader;
    public ChannelLoader channelLoader;
    public int channelId;
    public String channelCover;
    public String channelTitle;
    public int videoWidth;
    /**
     * The article loaded into the player. It stays null until the first auto-play or tap. Once
     * set, later article loads no longer auto-play.
     */
    public Article currentArticle;
    public String channelDescription;
    public SharePopupWindow channelSharePopup;
    public SharePopupWindow articleSharePopup;
    // 播放记录 ID
    public String playRecordId;

    // 为 1 时日期列表倒序
    public int orderType = 0;

    @Override
    public void initViews() {
        AppRouter.openArticleList(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, which the next check treats as no channel and finishes the
            // page.
            channelId = intent.getIntExtra("channelId", 0);
            channelCover = intent.getStringExtra("cover");
            channelTitle = intent.getStringExtra("title");
            orderType = intent.getIntExtra("order_type",0);
        }
        if (channelId == 0)
            finish();
        // The channel is fetched only when a value is missing. Its callback fills only null
        // fields, so values from the Intent take precedence.
        if (channelCover == null || channelTitle == null)
            loadChannel();
        if (channelCover != null)
            ImageLoader.load(this, channelCover, videoCover);
        if (channelTitle != null)
            pageTitle.setTitleText(channelTitle);
        DateFormatter dateFormatter = new DateFormatter();
        // Starting value so the date picker and date highlighting have a date before the first
        // date load returns.
        selectedDate = dateFormatter.format("yyyy-MM-dd");

        pageTitle.setTitleClickListener(new PageCommonTitle.TitleClickListener() {
            @Override
            public void onBackClick() {
                NewsDateActivity.this.finish();
            }

            @Override
            public void onShareClick() {
                showChannelShare();
            }
        });

        // recycler views
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Horizontal layout for the date strip, scrolled later by scrollToSelectedDate.
        dateSelector.setLayoutManager(llm);
        dateAdapter = new DateAdapter();
        dateSelector.setAdapter(dateAdapter);
        dateSelector.addItemDecoration(new HoriSpaceItemDecoration(20));

        articleList.setLayoutManager(new LinearLayoutManager(this));
        articleAdapter = new ArticleAdapter2();
        articleList.setAdapter(articleAdapter);
        articleList.addItemDecoration(new DividerLine(this, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp16)));

        // init player
        initPlayer();

        // Pull-to-refresh goes to onRefresh, which reloads dates around selectedDate. The loader's
        // error and finish callbacks end the refresh animation.
        refreshLayout.setOnRefreshListener(this);

        // The first load is anchored at today, but the response decides which day is actually
        // selected.
        requestDates(new DateFormatter().format("yyyy-MM-dd"));
        // onclick
        calendarButton.setOnClickListener(this);
    }

    // ------------------- Player --------------------------------------------------------------------------
    public final void initPlayer() {
        // Video width is the screen width minus 32dp. For example, a 1080px screen at 3x density
        // gives 1080 - 96 = 984px, which onVideoSizeChanged turns into a height.
        videoWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dp2px(this, 32.0F);
        videoView.setName(tag);
        // Leaving fullscreen clears the fullscreen window flag and restores the transparent status
        // bar that initLayout set.
        videoView.setChangeScreenListener(this::onFullscreenExit);
        ControlPanel controlPanel = new ControlPanel(this, tag);
        PlayerManager.get(tag).setVideoSizeChangedListener(this::onVideoSizeChanged);
        // Links the player state to integral timing and the play record. The first start opens a
        // record, and later starts resume it. pause pauses the record. complete ends the record
        // and clears its ID, so the next start opens a new one.
        PlayerManager.get(tag).setVideoStatusListener(new VideoStatusListener() {
            @Override
            public void complete() {
                IntegralManager.getInstance(NewsDateActivity.this).stopTiming();
                releasePlayRecord();
            }

            @Override
            public void pause() {
                IntegralManager.getInstance(NewsDateActivity.this).stopTiming();
                if (playRecordId != null)
                    PlayTracker.pause(playRecordId);
            }

            @Override
            public void prepared() {

            }

            @Override
            public void start() {
                IntegralManager.getInstance(NewsDateActivity.this).startTiming();
                if (playRecordId == null)
                    playRecordId = PlayTracker.start(NewsDateActivity.this, currentArticle, "其他⻚", "other_pg");
                else
                    PlayTracker.resume(playRecordId);
            }
        });
        PlayerManager.get(tag).setErrorListener(this::onVideoError);
        // Playback begins muted.
        PlayerManager.get(tag).setMute(true);
        // The control panel gets its views and listeners set up before it is attached to the video
        // view.
        controlPanel.setupViews();
        controlPanel.setupListeners();
        videoView.setControlPanel(controlPanel);
    }

    public final void onFullscreenExit() {
        NewsDateActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(NewsDateActivity.this);
        StatusBarUtil.setColor(NewsDateActivity.this, com.selveno.bdviews.R.color.trans_0);
    }

    /**
     * Ignores the reported video size and fixes the container to 16:9 of videoWidth. For example,
     * 984 * 9 / 16 = 8856 / 16 = 553 with integer division.
     */
    public final void onVideoSizeChanged(int width, int height) {
        videoContainer.getLayoutParams().height = videoWidth * 9 / 16;
    }

    public final void onVideoError() {
        IntegralManager.getInstance(NewsDateActivity.this).stopTiming();
    }

    /**
     * Plays currentArticle. If its URL is the one already loaded, the existing playback resumes
     * and the play record continues. Otherwise the old record is ended, the player is reset with a
     * new ExoPlayer, and the new URL is started. Because playRecordId was cleared, the resulting
     * start callback opens a fresh record. The cover image is hidden in both cases.
     */
    public final void playArticle() {
        if (videoView == null || currentArticle == null)
            return;
        videoCover.setVisibility(View.GONE);
        if (currentArticle.getUrl().equals(videoView.getUrl())) {
            PlayerManager.get(tag).resume();
        } else {
            releasePlayRecord();
            PlayerManager.get(tag).reset();
            PlayerManager.get(tag).setMediaPlayer(new ExoPlayer(this, tag));
            videoView.setUp(currentArticle.getUrl());
            videoView.start();
        }
    }

    // ---------------------- Data ---------------------------------------------------------------
    // 日期选择面板加载
    public final void requestDates(String date) {
        // The loader and its callback are created once and reused by the first load, refresh and
        // the date picker.
        if (dateLoader == null) {
            dateLoader = new DateLoader(this, null, new CircleListCallback() {
                @Override
                public void error(int i, String s) {
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onSuccess(List blockModels) {
                    // A null result leaves the dates, selection and list unchanged.
                    if (blockModels == null)
                        return;

                    int c = 0;
                    String d = null;
                    int k = 0;
                    // Both branches pick the last entry with articles in the loader's original
                    // order. Only the index differs, because order type 1 reverses the list in
                    // place first. Example: original [A:0, B:3, C:5, D:0]. The default branch
                    // scans from the end, skips D and picks C with k = 2. The reversed list is [D,
                    // C, B, A], where the first non-empty entry is C with k = 1.
                    if (orderType == 1) {
                        Collections.reverse(blockModels);
                        for (int i = 0; i < blockModels.size(); i++) {
                            NewsDate dm = (NewsDate) blockModels.get(i);
                            if (dm.getCount() > 0) {
                                c = dm.getCount();
                                d = dm.getDate();
                                k = i;
                                break;
                            }
                        }
                    } else {
                        for (int i = blockModels.size() - 1; i >= 0; i--) {
                            NewsDate dm = (NewsDate) blockModels.get(i);
                            if (dm.getCount() > 0) {
                                c = dm.getCount();
                                d = dm.getDate();
                                k = i;
                                break;
                            }
                        }
                    }
                    // If no day in the range has articles, a toast is shown and the current dates,
                    // selection and articles stay as they were.
                    if (d == null) {
                        ToastUtil.show("选择的日期范围内没有文章");
                        return;
                    }


                    // Keeps the loader's list itself, already reversed when orderType is 1, so the
                    // adapter indices match k.
                    dates = blockModels;
                    selectedDate = d;
                    selectedPosition = k;
                    dateAdapter.notifyDataSetChanged();
                    // Scrolls 200 ms later on the main looper rather than right after the notify.
                    // It scrolls to whatever selectedPosition holds at that time.
                    new Handler(Looper.getMainLooper()).postDelayed(this::scrollToSelectedDate, 200);

                    // Loads the chosen day's articles and passes that day's article count to the
                    // article loader.
                    requestArticles(selectedDate, c);
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }

                private void scrollToSelectedDate() {
                    dateSelector.scrollToPosition(selectedPosition);
                }
            });
        }

        dateLoader.load(channelId, date);
    }

    // 加载某天的文章列表（第一页）
    public final void requestArticles(String date, int count) {
        // Created once. The same callback handles replies for every requested date.
        if (articleLoader == null) {
            articleLoader = new ArticleLoader(this, new ArticleLoader.DateCallback() {
                @Override
                public void error(int code, String s) {
                    ToastUtil.show(s);
                }

                @Override
                public void onLoaded(List articleModels, String date) {
                    articleCache.put(date, articleModels);
                    // Stale replies are only cached. If the user taps day B while day A is still
                    // loading, A's reply is stored in articleCache but does not replace the list.
                    if (date.equals(selectedDate)) {
                        articles = articleModels;
                        // Auto-plays only when the first article is a video and no article has
                        // been chosen yet. After that, switching days keeps the current video.
                        if (!articleModels.isEmpty() && currentArticle == null && ((Article) articleModels.get(0)).isVideo()) {
                            currentArticle = (Article) articleModels.get(0);
                            playArticle();
                        }
                        // Redraws the list only after articles points at the new day's data.
                        articleAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
        articleLoader.load(channelId, date, 1, count, null);
    }

    private void loadChannel() {
        if (channelLoader == null) {
            channelLoader = new ChannelLoader(this, this, new ChannelLoader.Callback() {
                @Override
                public void error(int code, String s) {

                }

                @Override
                public void onLoaded(Channel channelModel) {
                    // Fills only the fields still missing. The description is set only when the
                    // title was missing, so a title passed in the Intent leaves channelDescription
                    // null for channel sharing.
                    if (channelCover == null) {
                        channelCover = channelModel.getIcon();
                        ImageLoader.load(NewsDateActivity.this, channelCover, videoCover);
                    }
                    if (channelTitle == null) {
                        channelTitle = channelModel.getColumnName();
                        channelDescription = channelModel.getDescription();
                        pageTitle.setTitleText(channelTitle);
                    }
                }
            });
        }
        // Issues a request on every call. The loader is built only once.
        channelLoader.load(channelId);
    }

    /**
     * Ends the record and clears its ID, so a second call does nothing. It is called on
     * completion, before switching videos in playArticle, and in onDestroy.
     */
    public final void releasePlayRecord() {
        if (playRecordId != null) {
            PlayTracker.end(playRecordId);
            playRecordId = null;
        }
    }

    @Override
    public void loadContent() {
        // 暂无
    }

    /**
     * Creates the dialog once, then presets it to selectedDate on each show. The month is passed
     * minus one, matching the plus one applied when a pick comes back.
     */
    public final void showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = new NewsDatePickerDialog(this);
            datePickerDialog.setListener(this::onDatePicked);
        }
        DateFormatter formatter = new DateFormatter(selectedDate, "yyyy-MM-dd");
        datePickerDialog.setDate(formatter.getYear(), formatter.getMonth() - 1, formatter.getDay());
        datePickerDialog.show();
    }

    /**
     * A pick is ignored unless all of keys 1, 2 and 5 are present. They are read as year,
     * zero-based month and day, so a month value of 0 becomes month 1.
     */
    public final void onDatePicked(Map map) {
        if (map == null || map.get(1) == null || map.get(2) == null || map.get(5) == null)
            return;
        int y = (Integer) map.get(1);
        int m = (Integer) map.get(2);
        int d = (Integer) map.get(5);
        DateFormatter formatter = new DateFormatter();
        formatter.setYear(y);
        formatter.setMonth(m + 1);
        formatter.setDay(d);
        // Reloads dates around the picked day. The date callback then selects the day that has
        // articles, which may differ from the one picked.
        requestDates(formatter.format("yyyy-MM-dd"));
    }

    private void showChannelShare() {
        // The link carries the channel ID. The title and description can still be null if the
        // channel request has not returned.
        String url = "https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/liaoning-new-share-h5/index.html#/pages/index/index?channelId=" + channelId;
        if (channelSharePopup == null) {
            channelSharePopup = new SharePopupWindow(this);
        }
        channelSharePopup.setShareData(channelTitle, url, channelDescription, null);
        channelSharePopup.showAt(getWindow());
    }

    private void showArticleShare(Article article) {
        if (article == null)
            return;
        // A closeShare value of 1 blocks sharing with a toast, whichever path called this method.
        if (article.getCloseShare().intValue() == 1) {
            ToastUtil.show("本文章不允许分享");
            return;
        }
        String url;
        // The link is chosen by article type: type 3 shares the article's own URL, types 2 and 9
        // use the video share path, type 12 uses the short share path, and every other type uses
        // the default path. All non-3 links carry the content ID and divcol.
        if (article.getType().intValue() == 3)
            url = article.getUrl();
        else if (article.getType().intValue() == 2 || article.getType().intValue() == 9) {
            url = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShareVideoAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        } else if (article.getType().intValue() == 12) {
            url = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShortShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        } else {
            url = "https://" + AppConfig.getInstance().getUrl() + UrlPaths.getShareAddress() + "?id=" + article.getClientContentId() + "&divcol=" + article.getDivcol();
        }
        String title = article.getTitle();
        // Abstracts of up to 21 characters are kept as they are. Longer ones become the first 20
        // characters plus "…", so a 30-character abstract becomes 21 characters. A null abstract
        // stays null.
        String description = (article.getAbstracts() == null || article.getAbstracts().length() <= 21) ? article.getAbstracts() : (article.getAbstracts().substring(0, 20) + "…");
        String icon = article.getWxShareImg();


        // One popup is reused for all articles, and only its data changes per share.
        if (articleSharePopup == null) {
            articleSharePopup = new SharePopupWindow(this);
        }
        articleSharePopup.setShareData(title, url, description, icon);
        articleSharePopup.showAt(getWindow());
    }
    // ---------------------------- Adapter ---------------------------------------------------

    public class ArticleAdapter2 extends RecyclerView.Adapter<ArticleViewHolder2> {

        @NonNull
        @Override
        public ArticleViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_art_item, parent, false);
            return new ArticleViewHolder2(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ArticleViewHolder2 holder, int position) {
            bindArticle(holder, position);
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows until the first article load sets the list.
            return articles == null ? 0 : articles.size();
        }

        /**
         * Shows the publish time as HH:mm. The click listeners capture the Article object rather
         * than the position, so a click acts on the article bound here.
         */
        public void bindArticle(ArticleViewHolder2 holder, int position) {
            Article article = articles.get(position);
            holder.title.setText(article.getTitle());
            holder.time.setText(new DateFormatter(article.getPublishedTime()).format("HH:mm"));
            ImageLoader.load(NewsDateActivity.this, article.getFirstCover(), holder.cover, com.selveno.bdviews.R.mipmap.pic_loading, com.selveno.bdviews.R.mipmap.pic_loading);

            // The share button is hidden when sharing is closed, matching the check in
            // showArticleShare.
            holder.shareButton.setVisibility(article.getCloseShare().intValue() == 1 ? View.GONE : View.VISIBLE);
            holder.shareButton.setOnClickListener(v -> onArticleShareClick(article, v));
            holder.itemView.setOnClickListener(v -> onArticleClick(article, v));
        }

        /**
         * Video articles play in the inline player on this page, and any other article opens
         * through ArticleNavigator.
         */
        public final void onArticleClick(Article article, View v) {
            if (article.isVideo()) {
                currentArticle = article;
                playArticle();
            } else {
                ArticleNavigator.openArticle(article, NewsDateActivity.this);
            }
        }

        public final void onArticleShareClick(Article article, View v) {
            NewsDateActivity.this.showArticleShare(article);
        }
    }

    /**
     * Holds the four views of program_art_item that bindArticle fills.
     */
    public static class ArticleViewHolder2 extends RecyclerView.ViewHolder {
        public BaseImageView cover;
        public FontTextView title;
        public TextView time;
        public ImageView shareButton;
        public ArticleViewHolder2(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.program_art_cover);
            title = itemView.findViewById(R.id.program_art_title);
            time = itemView.findViewById(R.id.program_art_time);
            shareButton = itemView.findViewById(R.id.program_art_share);
        }
    }

    public class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {
        @NonNull
        @Override
        public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_date_item, parent, false);
            return new DateViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
            bindDate(holder, position);
        }

        @Override
        public int getItemCount() {
            return dates == null ? 0 : dates.size();
        }

        /**
         * Labels each day as MM.dd and highlights it by string equality with selectedDate.
         */
        public void bindDate(DateViewHolder holder, int position) {
            NewsDate date = dates.get(position);
            holder.dateText.setText(new DateFormatter(date.getDate(), "yyyy-MM-dd").format("MM.dd"));
            holder.itemView.setSelected(date.getDate().equals(selectedDate));

            holder.itemView.setOnClickListener(v -> onDateClick(date, holder, v));
        }

        /**
         * selectedDate changes first so the rebinds below see the new selection. The old index is
         * redrawn before selectedPosition is overwritten. Example: with selectedPosition 2,
         * tapping index 5 rebinds items 2 and 5 and sets selectedPosition to 5.
         */
        public final void onDateClick(NewsDate date, DateViewHolder holder, View v) {
            selectedDate = date.getDate();
            requestArticles(selectedDate, date.getCount());
            notifyItemChanged(selectedPosition);
            notifyItemChanged(holder.getAbsoluteAdapterPosition());
            selectedPosition = holder.getAbsoluteAdapterPosition();
        }
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestDates(selectedDate);
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.get(tag).pause();
        if (channelId > 0) {
            ChannelTracker.leave(this, channelId);
        }
        // With the remember-position flag on, the position is saved only if the page is not finishing and a
        // video has been chosen.
        if (AppFlags.enabled && !isFinishing() && currentArticle != null) {
            // Saves the current playback position under the video URL so onResume can seek back to
            // it.
            AppRouter.trackEventWithCallback(this, currentArticle.getUrl(), PlayerManager.get(tag).getCurrentPositionWhenPlaying(), PlayTracker.buildParams(currentArticle));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, "列表页", "新闻列表页");
        if (channelId > 0) {
            ChannelTracker.enter(this, channelId);
        }
        if (AppFlags.enabled) {
            long ms = AppRouter.getTrackDuration(this);
            AppRouter.openSessionPage(this);
            if (ms > 0)
                PlayerManager.get(tag).seekTo(ms);
            PlayerManager.get(tag).resume();
        }
    }

    @Override
    public void onTopInset(int inset) {
        pageOut.setPadding(0, inset, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == calendarButton)
            showDatePicker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayRecord();
        PlayerManager.release(tag, this);
        TrackUtil.onPageEnd();
    }
}
