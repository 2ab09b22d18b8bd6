/*
 * Builds a digital-news page from a JSON config string passed in the fragment arguments. The page
 * holds a looping muted video, a top icon list, a floating ad, a linked picture, a banner card, a
 * rotating flash-title strip and two short article lists. initArguments parses the config into
 * digital; initViews binds views and click or refresh listeners; initData fills the parts that
 * need no network and starts a one-thread scheduler for scroll idling. Each pull refresh rebuilds
 * the player under the key "DigitalLnFragment" and, when digital exists, reloads the banners and
 * three article queries, whose loaders are created once and reused.
 */
package com.selveno.bdarticles.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import player.PlayerManager;

import image.ImageLoader;

import log.LogUtil;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.adapter.DigitalListAdapter;
import com.selveno.bdarticles.entity.Digital;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.FloatDigital;
import com.selveno.bdarticles.view.BannerCreator;
import com.selveno.bdarticles.view.BannerUtil;
import com.selveno.bdarticles.view.DigitalFloatView;
import com.selveno.bdarticles.view.DigitalTopListView;
import com.selveno.bdarticles.view.FlashTitleAdapter;
import com.selveno.bdarticles.view.NewFloatView;
import com.selveno.bdarticles.view.VideoDialog;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.text.FontTextView;

import listener.OrientationChangeListener;

import loader.ArticleListLoader;
import loader.BannerLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class DigitalLnFragment extends ElementBaseFragment implements View.OnClickListener, OnRefreshListener {


    /**
     * Stays null only when the config text cannot be turned into a JSONObject, because
     * parseDigitalData assigns it before reading any key; if a later required key is missing it
     * stays non-null with that key and every one after it unset.
     */
    public Digital digital;
    /** The page's configuration (JSON), the argument "config" that page fragments get. */
    public String digitalJson;
    public FontTextView channel01NameView, channel02NameView;
    public LinearLayout recommendLayout;

    public ViewGroup bannerCardView;
    public CornerImageView picImageView;
    public LinearLayout moreLayout1, moreLayout2;
    public int state = 0;

    public DigitalFloatView digitalFloatView;
    public NewFloatView newFloatView;
    public CustomSmartRefreshLayout refreshLayout;
    public ScrollView scrollView;

    /**
     * Cleared by initData so the first non-empty flash result after it builds a new
     * FlashTitleAdapter; while true, later results only replace the titles.
     */
    public boolean adapterReady = false;

    /**
     * The bundle is expected to carry the page config under "config"; initArguments reads nothing
     * else from it here.
     */
    public static DigitalLnFragment newInstance(Bundle bundle) {
        DigitalLnFragment digitalFragment = new DigitalLnFragment();
        digitalFragment.setArguments(bundle);
        return digitalFragment;
    }
    @Override
    public int getLayout() {
        return R.layout.fragment_digital_ln;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Parsed at once so later steps only test digital and its fields for null instead of
        // reading the bundle again.
        digitalJson = bundle == null ? null : bundle.getString("config");

        parseDigitalData();

    }

    /**
     * channel01_id, channel02_id, icons, top_count, banners, pic and float_ad are read with
     * getString, which throws when a key is missing; only the two names default to empty strings.
     * Every exception is caught and printed, so reading stops at the first missing key. pic and
     * float_ad are kept as JSON text and parsed again in loadPicImage, showFloatAd and onClick.
     */
    private void parseDigitalData() {
        try {
            JSONObject jsonObject = new JSONObject(digitalJson);
            LogUtil.log(digitalJson);

            digital = new Digital();
            digital.setChannel01Id(jsonObject.getString("channel01_id"));
            digital.setChannel02Id(jsonObject.getString("channel02_id"));
            digital.setChannel01Name(jsonObject.has("channel01_name") ? jsonObject.getString("channel01_name") : "");
            digital.setChannel02Name(jsonObject.has("channel02_name") ? jsonObject.getString("channel02_name") : "");
            digital.setIcons(jsonObject.getString("icons"));
            digital.setTopCount(jsonObject.getString("top_count"));
            digital.setBanners(jsonObject.getString("banners"));
            digital.setPic(jsonObject.getString("pic"));
            digital.setFloatAd(jsonObject.getString("float_ad"));


            LogUtil.log(digital.toString());


        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Runs on every refresh, so each pull replaces controlPanel with a new LiveControlPanel. The
     * orientation listener and mute go to the player registered under "DigitalLnFragment", the
     * same key onDestroy releases. Both panel callbacks are empty.
     */
    private void setupControlPanel() {
        //添加横竖屏切换监听
        PlayerManager.get("DigitalLnFragment").setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.get("DigitalLnFragment").setMute(true);
        controlPanel = new LiveControlPanel(getContext(),"DigitalLnFragment");
        controlPanel.initPanel();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
                @Override
                public void onBack() {

                }

                @Override
                public void onRefresh() {

                }
            });

        // videoView comes from initViews, which also wires the refresh listener that leads here,
        // so it is bound whenever a pull refresh calls this method.
        videoView.setName("DigitalLnFragment");
        setupVideoPlayer();

        }


    public LiveControlPanel controlPanel;

    /**
     * The keyed player is reset and a fresh ExoPlayer is installed under the same key before
     * looping is set. The video is set up and started only when the SDK config has a digital video
     * URI; otherwise the view gets no source.
     */
    private void setupVideoPlayer() {
        controlPanel.setControlVisible(false);

        PlayerManager.get("DigitalLnFragment").reset();
        ExoPlayer exoPlayer = new ExoPlayer(getContext(),"DigitalLnFragment");
        exoPlayer.setReffer(null);
        PlayerManager.get("DigitalLnFragment").setMediaPlayer(exoPlayer);
        PlayerManager.get("DigitalLnFragment").setLooping(true);
        controlPanel.setMax(100L);
        if (ArticleSdkConfig.getInstance().getDigitalVideoUri()!=null) {
            videoView.setUp(ArticleSdkConfig.getInstance().getDigitalVideoUri());

            videoView.start();

        }
    }

    /**
     * Null until the first non-empty flash result; updateFlashTitles calls it without a null
     * check, so only the flash success path may call that method.
     */
    public FlashTitleAdapter flashTitleView;
    /**
     * Kept in step with the titles shown so a clicked position maps to the Article with that
     * title.
     */
    private List<Article> flashArticles;
    public RecyclerView channel01ListView, channel02ListView;
    public TextSwitcher flashTitleSwitcher;
    public DigitalTopListView topListView;

    public VideoView videoView;

    public BannerUtil bannerUtil;

    /**
     * The click listener looks positions up in the latest flash list. A later updateFlashTitles
     * replaces both the titles shown and that list.
     */
    public final void createFlashAdapter(List<Article> list) {
        flashArticles = list;
        flashTitleView = new FlashTitleAdapter(getActivity(),flashTitleSwitcher);
        flashTitleView.setOnItemClickListener((items, position) ->
                openArticle(flashArticles, items, position));
    }


    /**
     * Each is created on the first loadChannelLists and reused on later refreshes; their callbacks
     * touch the fragment's views when results arrive.
     */
    public ArticleListLoader channel01Loader, list1Loader, list2Loader;

    /**
     * isRefresh is not read. Three queries run: channel 1 commended items for the flash strip,
     * three channel 1 items for list one, and three channel 2 items for list two. Each query needs
     * its channel id to be non-null and a decimal integer, since parseInt is not guarded. Only
     * list2Loader's finish calls finishRefresh, and that loader runs only when channel02_id is
     * set.
     */
    public final void loadChannelLists(boolean isRefresh) {
        if (channel01Loader == null) {
            channel01Loader = new ArticleListLoader(getContext(), null, new ArticleListLoader.Callback() {
                @Override
                public void success(List results) {
                    // A null or empty result hides the whole recommend block; nothing here shows
                    // it again on a later non-empty result.
                    if (results != null && results.size() > 0) {
                        // 复用或更新 adapter，而非重复创建
                        if (flashTitleView == null || !adapterReady) {
                            createFlashAdapter(results);
                            adapterReady = true;
                        }
                        updateFlashTitles(results);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {
                }
            });
        }
        if(list1Loader == null){
            list1Loader = new ArticleListLoader(getContext(), null, new ArticleListLoader.Callback() {
                @Override
                public void success(List results) {
                    // Each non-empty result gets a new adapter and layout manager; an empty or
                    // null result leaves the previous list on screen.
                    if(results!=null&&results.size()>0){
                        DigitalListAdapter adapter = new DigitalListAdapter(results, activity, true, false, "数字快讯");
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                        channel01ListView.setLayoutManager(linearLayoutManager);
                        // 添加分割线

                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                activity, linearLayoutManager.getOrientation());
                        dividerItemDecoration.setDrawable(new ColorDrawable(getResources().getColor(com.selveno.bdviews.R.color.white)));
                        // The RecyclerView keeps its decorations across refreshes, so without the
                        // count check each refresh would stack one more white divider.
                        if (channel01ListView.getItemDecorationCount() == 0)
                            channel01ListView.addItemDecoration(dividerItemDecoration);

                        channel01ListView.setAdapter(adapter);
                    }
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }

        if(list2Loader == null){
            list2Loader = new ArticleListLoader(getContext(), null, new ArticleListLoader.Callback() {
                @Override
                public void success(List results) {
                    if(results!=null&&results.size()>0){

                        DigitalListAdapter adapter = new DigitalListAdapter(results, activity, true, false,"数字方案");
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                        channel02ListView.setLayoutManager(linearLayoutManager);

                        // 添加分割线
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                                activity, linearLayoutManager.getOrientation());
                        dividerItemDecoration.setDrawable(new ColorDrawable(getResources().getColor(com.selveno.bdviews.R.color.white)));
                        if (channel02ListView.getItemDecorationCount() == 0)
                            channel02ListView.addItemDecoration(dividerItemDecoration);

                        channel02ListView.setAdapter(adapter);
                    }
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {
                    // Ends the page's pull refresh whether or not the other two loaders have
                    // returned yet.
                    refreshLayout.finishRefresh();
                }
            });
        }


        // A missing or empty name falls back to the same fixed labels passed to the list adapters
        // as their tags.
        channel01NameView.setText(TextUtils.isEmpty(digital.getChannel01Name()) ? "数字快讯" : digital.getChannel01Name());
        channel02NameView.setText(TextUtils.isEmpty(digital.getChannel02Name()) ? "数字方案" : digital.getChannel02Name());

        if (digital.getChannel01Id()!=null) {
            ElemArtParam param1 = new ElemArtParam();
            param1.setChannelId(Integer.parseInt(digital.getChannel01Id()));
            // Example: top_count "8" gives a flash query of 8 items; if parsing stopped before
            // top_count, the value is null and 5 is used. A non-numeric value throws from parseInt
            // here.
            if (digital.getTopCount() == null){
                param1.setSize(5);
            }
            else{
                param1.setSize(Integer.parseInt(digital.getTopCount()));
            }
            param1.setNeedpic(false);
            param1.setOrderType(0);
            // The commend flag and the size are the only settings where this query differs from
            // param2.
            param1.setCommend(1);
            param1.setSource(0);
            channel01Loader.load(param1);

            ElemArtParam param2 = new ElemArtParam();
            param2.setChannelId(Integer.parseInt(digital.getChannel01Id()));
            param2.setSize(3);
            param2.setNeedpic(false);
            param2.setOrderType(0);
            param2.setSource(0);
            list1Loader.load(param2);
        }



        if (digital.getChannel02Id()!=null) {
            ElemArtParam param4 = new ElemArtParam();
            param4.setChannelId(Integer.parseInt(digital.getChannel02Id()));
            param4.setSize(3);
            param4.setNeedpic(false);
            param4.setOrderType(0);
            param4.setSource(0);
            list2Loader.load(param4);
        }
    }



    public BannerLoader bannerLoader;

    /**
     * A new BannerLoader is made on every call. With a non-empty result and a non-empty banners
     * config, the old banner is stopped and removed before the new one is added, so refreshes
     * neither stack banners nor leave an old one auto-playing. A non-empty result with no banners
     * config shows nothing.
     */
    public final void loadBanners() {

        bannerLoader = new BannerLoader(activity, new BannerLoader.LoadCallback() {
            @Override
            public void success(List results) {
                if (results != null && !results.isEmpty()) {

                    if (digital.getBanners() != null && !digital.getBanners().equals("")) {
                        //创建banner卡片
                        BannerCreator bannerCreator = new BannerCreator(getActivity(), false,400,digital.getBanners());
                        if (bannerUtil != null) {
                            bannerUtil.stopAutoPlay();
                            bannerCardView.removeView(bannerUtil);
                        }
                        bannerUtil = bannerCreator.create(results);

                        bannerCardView.addView(bannerUtil);
                        bannerCardView.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) recommendLayout.getLayoutParams();
                    // An empty result instead sets the recommend block's top margin to 184 pixels,
                    // the unit of LayoutParams margins; a later non-empty result does not restore
                    // it.
                    layoutParams.topMargin = 184;
                    recommendLayout.setLayoutParams(layoutParams);
                }
            }
            @Override
            public void error(int code, String msg) {

            }

            @Override
            public void finish() {

            }
        });
        // The raw banners config goes to the loader; a null value is passed as is when parsing
        // stopped before that key.
        bannerLoader.load(digital.getBanners(), null);
    }




    /**
     * float_ad must be a JSON object with icon, link, type and show; a missing key throws before
     * setData, so the view keeps whatever it had and the exception is dropped. show 0 hides the
     * view and any other number shows it. digitalFloatView is bound but not used here.
     */
    public final void showFloatAd() {

        try {
            if (digital.getFloatAd() != null) {
                JSONObject floatJson = new JSONObject(digital.getFloatAd());
                FloatDigital floatDigital = new FloatDigital();
                floatDigital.setIcon(floatJson.getString("icon"));
                floatDigital.setLink(floatJson.getString("link"));
                floatDigital.setPicType(floatJson.getInt("type"));
                floatDigital.setShow(floatJson.getInt("show"));
                newFloatView.setData(floatDigital);

                if (floatDigital.getShow() == 0){
                    newFloatView.setVisibility(View.GONE);
                }
                else{
                    newFloatView.setVisibility(View.VISIBLE);
                }
            }
        }catch (JSONException e){

        }
    }

    /**
     * The pic JSON must hold a url; a missing url or malformed text is dropped and nothing is
     * loaded. pic_loading is the placeholder passed to the loader.
     */
    public final void loadPicImage() {

        try {
            if (digital.getPic()!=null) {
                JSONObject picJson = new JSONObject(digital.getPic());
                ImageLoader.loadRoundedDp(getContext(), picJson.getString("url"), picImageView, com.selveno.bdviews.R.mipmap.pic_loading, 4);
            }
        }catch (JSONException e){

        }

    }

    public VideoDialog videoDialog;
    /**
     * Written by the scroll listener and read on the scheduler thread, hence volatile.
     */
    public volatile long lastScrollTime;
    /**
     * Replaced by a new executor on every initData call.
     */
    public ScheduledExecutorService scheduler;
    @Override
    public void onClick(View view) {
        // The click link is read from the same pic JSON as the image url, parsed again on each
        // click; a missing link is ignored.
        if(view == picImageView){
            if (digital == null || digital.getPic() == null) return;
            try {
                JSONObject picJson = new JSONObject(digital.getPic());
                AppRouter.openLinkAuto(picJson.getString("link"),
                        getContext());
            }catch (JSONException e){

            }
        }else if(view == moreLayout1){
            // Each more button opens DigitalVideoActivity for its channel id; parseInt throws if
            // that id is not numeric.
            if (digital != null && digital.getChannel01Id() != null)
                DigitalVideoActivity.start(activity,Integer.parseInt(digital.getChannel01Id()),2);
        }else if(view == moreLayout2){
            if (digital != null && digital.getChannel02Id() != null)
                DigitalVideoActivity.start(activity,Integer.parseInt(digital.getChannel02Id()),3);
        }else if(view == videoView){
            showVideoDialog();
        }
    }

    /**
     * The player key must match the one used in setupControlPanel. Only the scheduler created by
     * the latest initData is shut down here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager.release("DigitalLnFragment",getContext());
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (bannerUtil != null) bannerUtil.stopAutoPlay();
        if (videoDialog != null) videoDialog.dismiss();
    }

    /**
     * The dialog is built once and reused; later taps call show and startPlay again only when it
     * is not already showing. Its close button releases the player key "PlayerDialog", not the
     * page's key, then dismisses. Without a digital video URI nothing happens.
     */
    public final void showVideoDialog() {
        if (ArticleSdkConfig.getInstance().getDigitalVideoUri()!=null) {
            if (videoDialog == null) {
                videoDialog = new VideoDialog(activity, ArticleSdkConfig.getInstance().getDigitalVideoUri());
                videoDialog.setNoOnclickListener(new VideoDialog.Callback() {
                    @Override
                    public void onNoClick() {

                        PlayerManager.release("PlayerDialog", getContext());

                        videoDialog.dismiss();
                    }
                });
            }
            if (videoDialog != null && !videoDialog.isShowing()) {
                videoDialog.show();
                videoDialog.startPlay();
            }
        }
    }

    /**
     * items is not read. position indexes the latest flash list.
     */
    public final void openArticle(List<Article> list, List items, int position) {
        Article article = list.get(position);
        ArticleNavigator.openDigitalArticle(article,activity,"数字快讯");
    }

    /**
     * Passes the raw icons text, which is null when parsing stopped before that key.
     */
    public void bindTopList() {

        topListView.setData(digital.getIcons());
    }

    /**
     * Titles keep the list's order, so the title at index i and flashArticles.get(i) are the same
     * Article.
     */
    public final void updateFlashTitles(List<Article> flashTitles) {
        flashArticles = flashTitles;
        List<String> values = new ArrayList<>();
        for (int i = 0; i < flashTitles.size(); i++){
            values.add(flashTitles.get(i).getTitle());
        }
        flashTitleView.setTitles(values);
    }


    @Override
    public void refresh() {
        // refreshLayout is only assigned in initViews.
        super.refresh();
        // Skipped when views are not bound yet, so nothing is triggered then.
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout event) {
        // Each call rebuilds the player and, when the config parsed, reloads banners and both
        // channel lists.
        setupControlPanel();

        // The player is rebuilt even without a config; with nothing to load, the spinner is ended
        // here instead of by list2Loader.
        if (digital == null) {
            refreshLayout.finishRefresh();
            return;
        }

        loadBanners();

        loadChannelLists(true);
    }

    /**
     * Every view used by the loaders and click handling is found here, so those paths need this to
     * have run first. Clicks on the picture, both more buttons and the video all go to onClick,
     * and pulls on refreshLayout reach onRefresh.
     */
    @Override
    public void initViews(View view) {
        bannerCardView = view.findViewById(R.id.banner_card_view);
        videoView = view.findViewById(R.id.player);
        topListView = view.findViewById(R.id.digital_top_list);
        flashTitleSwitcher = view.findViewById(R.id.flash_title);
        channel01ListView = view.findViewById(R.id.digital_list1);
        channel02ListView = view.findViewById(R.id.digital_list2);
        picImageView = view.findViewById(R.id.pic);
        channel01NameView = view.findViewById(R.id.list_name1);
        channel02NameView = view.findViewById(R.id.list_name2);
        moreLayout1 = view.findViewById(R.id.list_more1);
        moreLayout2 = view.findViewById(R.id.list_more2);
        refreshLayout = view.findViewById(R.id.refresh);
        recommendLayout = view.findViewById(R.id.recommend);
        digitalFloatView = view.findViewById(R.id.digital_float);
        newFloatView = view.findViewById(R.id.new_digital_float);
        scrollView = view.findViewById(R.id.scroll);

        picImageView.setOnClickListener(this);
        moreLayout1.setOnClickListener(this);
        moreLayout2.setOnClickListener(this);
        videoView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * Resets adapterReady, fills the parts that need no network when digital exists, and starts
     * the scroll-idle check.
     */
    @Override
    public void initData() {
        super.initData();
        this.adapterReady = false;

        if (digital!=null){
            bindTopList();
            showFloatAd();
            loadPicImage();
        }

        // Seeding the time makes the page count as just scrolled, so the scheduler does not report
        // idle until more than a second has passed.
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs on the scheduler thread every second after a one-second delay and keeps reporting
        // false on every tick while idle. Example: a scroll at 0 ms, then a tick at 1000 ms sees a
        // gap of about 1000, which is not over 1000, so no report; the tick at 2000 ms sees 2000
        // and reports false.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long timeSinceLastScroll = System.currentTimeMillis() - lastScrollTime;
                if (timeSinceLastScroll > 1000 && autoRefresher != null) {
                    autoRefresher.onScrollStateChanged(false,DigitalLnFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        scrollView.setOnScrollChangeListener((View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
            // 当滚动时的回调
            onScrollChanged(v,scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    /**
     * Every scroll event restamps lastScrollTime and reports scrolling as true. The scheduler
     * started in initData turns that back to false once no scroll has come in for over a
     * second.
     */
    private void onScrollChanged(View view, int x, int y, int oldX, int oldY) {
        // The element factory's listener hears every scroll event before the timestamp is updated.
        if(elementViewFactory!=null){
            elementViewFactory.getListener().onScroll();
        }
        lastScrollTime = System.currentTimeMillis();
        if (autoRefresher!=null) {
            autoRefresher.onScrollStateChanged(true, DigitalLnFragment.this);
        }
    }
}
