/*
 * Wires the element library into the app's shared registries and routers. init hands anonymous
 * callbacks to six singletons: VideoLifecycle, AppConfig, SubjectRouter, LinkRouter, TrackRouter
 * and ArticleRouter. When those singletons are later asked for a view, fragment, navigation,
 * playback or tracking action, the work runs in the code here. The element creator turns each
 * Element's JSON config string into a concrete View, and it returns null whenever the config is
 * malformed, lacks a required key or leaves nothing to show. Callers must therefore treat null as
 * "render nothing". The singleton also holds app-wide settings and bitmaps that other code reads
 * and writes through plain accessors.
 */
package com.selveno.bdelements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.activity.FictionPlayActivity;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.activity.LivelihoodActivity;
import com.selveno.bdelements.activity.NewLinkFullActivity;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.activity.VideoViewActivity;
import com.selveno.bdelements.entity.BannerConfig;
import com.selveno.bdelements.entity.CommonItem;
import com.selveno.bdelements.entity.HalfLineMenu;
import com.selveno.bdelements.entity.Icon;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdelements.entity.LinkSquare;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PicGroup;
import com.selveno.bdelements.entity.ProgramDisplay;
import com.selveno.bdelements.entity.ScrollCardItem;
import com.selveno.bdelements.entity.SubjectMenu;
import com.selveno.bdelements.entity.TextLine;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdelements.fragment.LivelihoodFragment;
import com.selveno.bdelements.view.CardScrollView;
import com.selveno.bdelements.view.DigitalVideoView;
import com.selveno.bdelements.view.DoubleLineButtonView;
import com.selveno.bdelements.view.DoublePicButtonView;
import com.selveno.bdelements.view.FictionAnchorView;
import com.selveno.bdelements.view.GalleryTextView;
import com.selveno.bdelements.view.HalfLineMenuView;
import com.selveno.bdelements.view.LineMenuView;
import com.selveno.bdelements.view.LinePicView;
import com.selveno.bdelements.view.LinkSquareView;
import com.selveno.bdelements.view.MultiLineTextView;
import com.selveno.bdelements.view.PicScrollView;
import com.selveno.bdelements.view.ProgramDisplayView;
import com.selveno.bdelements.view.RevealView;
import com.selveno.bdelements.view.SearchView;
import com.selveno.bdelements.view.SubjectMenuView;
import com.selveno.bdelements.view.TextListView;
import com.selveno.bdelements.view.WeatherView;
import com.selveno.bdelements.view.banner.BannerVideoView;
import com.selveno.bdelements.view.banner.BannerView;
import com.selveno.bdelements.view.cardbanner.BannerCardVideoView;
import com.selveno.bdelements.view.cardbanner.BannerCardView;
import com.selveno.bdelements.view.icons.IconMenuScrollView;
import com.selveno.bdelements.view.icons.IconMenuView;
import com.selveno.bdelements.view.picgroup.PicGroup11;
import com.selveno.bdelements.view.picgroup.PicGroup12;
import com.selveno.bdelements.view.picgroup.PicGroup21;
import com.selveno.bdelements.view.picgroup.PicGroup22;
import com.selveno.bdelements.view.picgroup.PicGroupBase;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import loader.BannerLoader2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fiction.FictionPlayer;

import track.Tracker;

import com.selveno.bdbase.qttrack.TrackListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import registry.VideoLifecycle;

import event.PlayingEvent;

import app.router.AppRouter;
import app.router.ArticleRouter;
import app.router.LinkRouter;
import app.router.SubjectRouter;
import app.router.TrackRouter;

import format.DateFormatter;
import json.GsonHolder;
import screen.ScreenUtil;

/**
 * A process-wide singleton whose public fields can be read and written directly or through the
 * accessors below. Only the creation of the instance is synchronized; field access is not.
 */
public class ElementConfig {

    /**
     * volatile is what makes the double-checked locking in getInstance hand other threads a fully
     * constructed object rather than a half-initialised reference.
     */
    public static volatile ElementConfig instance;

    /**
     * Lazily creates the instance. The unlocked first check avoids taking the class lock once the
     * object exists. The second check inside the lock stops two threads that both saw null from
     * each building their own instance.
     */
    public static ElementConfig getInstance() {
        if (instance == null) {
            synchronized (ElementConfig.class) {
                if (instance == null) {
                    instance = new ElementConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Set by init and handed out only through getShareDefaultBitmap; it stays null until init
     * runs.
     */
    public Bitmap shareDefaultBitmap;

    public String appName = "";
    public boolean voiceStyle = false;    //语音搜索风格
    /**
     * The reference is final but the contents are not. getHideCloseUrls returns this same list, so
     * any caller that adds or removes entries changes it for every other reader.
     */
    public final List<String> hideCloseUrls = new ArrayList<>();
    public boolean voiceSearch = false;
    public int searchStyle = 0;
    /**
     * Seconds between banner page turns. The banner builder multiplies it by 1000 when a banner
     * config gives no positive interval_time.
     */
    public int bannerSpeed = 3;

    /**
     * Must run before any registry or router is asked for a view, fragment or navigation, because
     * none of the callbacks below exist until then. The order is fixed: store the bitmap, register
     * element creators, fragment creators, activity callbacks, track callbacks, then the fiction
     * player callback.
     */
    public void init(Bitmap defaultShareBitmap) {
        shareDefaultBitmap = defaultShareBitmap;
        //元素视图创建
        setupElementCreators();

        //页面和相关用户行为点击事件处理
        setupFragmentCreators();
        setupActivityCallbacks();
        setupTrackCallbacks();

        //听书
        setupFictionPlayer();
    }

    /**
     * Registers the article callback with ArticleRouter. Each method looks up the player for its
     * Context with FictionPlayer.get on every call instead of keeping a reference, so the callback
     * itself holds no Context.
     */
    public final void setupFictionPlayer() {
        //听书
        ArticleRouter.getInstance().setCallback(new ArticleRouter.ArticleCallback() {
            @Override
            public long getArticleCount(Context c) {
                // Returns the player's play time; the value comes straight from getPlayTime. Like
                // the next two queries, it runs without the FictionPlayer.isEnabled check that
                // guards the playback methods.
                return FictionPlayer.get(c).getPlayTime();
            }

            @Override
            public void openArticleList(Context c) {
                // Opening the article list only stops the player here; no screen is started.
                FictionPlayer.get(c).stop();
            }

            @Override
            public PlayingEvent getCurrentArticle(Context c) {
                // A read-only query, so it skips the isEnabled check that every playback method
                // below applies.
                return FictionPlayer.get(c).getPlaying();
            }

            @Override
            public void openArticleItems(Context c, List articles) {
                // Each playback method returns with no effect when the player is disabled for this
                // Context. The caller gets no signal that nothing played.
                if (!FictionPlayer.isEnabled(c))
                    return;
                // Starts from index 0 with the flag true. openArticleItemsAt further down passes
                // the caller's index and false instead.
                FictionPlayer.get(c).playList(articles, 0, true);
            }

            @Override
            public void openArticleUrl(Context c, String url, String catalog) {
                if (!FictionPlayer.isEnabled(c))
                    return;
                // The third playCatalog argument is always null on this path.
                FictionPlayer.get(c).playCatalog(url, catalog, null);
            }

            @Override
            public void openArticleByDomain(Context c, Domain domain, String url, long positionMs, boolean live) {
                if (!FictionPlayer.isEnabled(c))
                    return;
                // positionMs and live go straight to playStream; no range check on the position
                // happens here.
                FictionPlayer.get(c).playStream(domain, url, positionMs, live);
            }

            @Override
            public void openArticleDetail(Context c, Article article, boolean isPlay) {
                if (!FictionPlayer.isEnabled(c))
                    return;
                // isPlay is passed through unchanged, so whether playback starts is left to
                // playArticle.
                FictionPlayer.get(c).playArticle(article, isPlay);
            }

            @Override
            public void openDomain(Context c, Domain domain, String ids) {
                if (!FictionPlayer.isEnabled(c))
                    return;
                FictionPlayer.get(c).loadDomain(domain, ids);
            }

            @Override
            public void openArticleItemsAt(Context c, List articles, int playId) {
                if (!FictionPlayer.isEnabled(c))
                    return;
                // playId is forwarded as the start index without a bounds check against the list
                // size.
                FictionPlayer.get(c).playList(articles, playId, false);
            }
        });
    }

    //数据统计
    public void sendStatistics(String type, String fromUrl, String toUrl) {
        // TextUtils.isEmpty treats null and "" alike. A missing type, source URL or target URL
        // therefore drops the event entirely rather than sending a partial record.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(fromUrl) || TextUtils.isEmpty(toUrl))
            return;

        // Written fully qualified because StatisticsManager is not imported; the actual sending is
        // left entirely to its singleton.
        statistics.StatisticsManager.getInstance().send(type, fromUrl, toUrl);
    }

    /**
     * Registers one creator object that covers every element kind with VideoLifecycle. Required
     * keys are read with getString, getInt or getJSONArray, which throw JSONException when the key
     * is absent. Optional keys are guarded with has() first. Each builder catches that exception
     * and returns null, so one bad key suppresses the whole element instead of rendering it half
     * filled.
     */
    public final void setupElementCreators() {
        VideoLifecycle.getInstance().setElementCreator(new VideoLifecycle.ElementCreator() {

            @Override
            public View fictionAnchor(Element element, Activity activity) {
                // Needs no config at all; the view is built from the activity alone, so this
                // builder never returns null.
                return new FictionAnchorView(activity);
            }

            /**
             * 文本列表
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View textList(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    // showPoint, scroll and pointColor are optional. list is required, and if it
                    // does not parse as a JSON array the whole text list is dropped.
                    JSONObject object0 = new JSONObject(config);

                    //点坐标
                    boolean isHasSignal = true;
                    // The signal dot defaults to on. It is switched off only when showPoint is
                    // present and not 1: showPoint=0 hides it, while a missing key keeps it.
                    if (object0.has("showPoint") && object0.getInt("showPoint") != 1)
                        isHasSignal = false;

                    //展开模式
                    boolean isExpand = true;
                    // Expansion has the opposite default. Only scroll equal to exactly 1 turns it
                    // on; a missing key or values such as 0 or 2 leave it off.
                    if (!object0.has("scroll") || object0.getInt("scroll") != 1)
                        isExpand = false;

                    int pointColor = !object0.has("pointColor") ? 0 : object0.getInt("pointColor");

                    JSONArray array = new JSONArray(object0.getString("list"));
                    List<TextLine> textLines = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Entries that are not JSON objects, such as bare strings or numbers, are
                        // skipped. An object that lacks title or url throws, however, and drops
                        // the entire list rather than just that line.
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object = array.getJSONObject(i);
                        TextLine textLine = new TextLine();
                        textLine.setTitle(object.getString("title"));
                        textLine.setLink(object.getString("url"));

                        textLines.add(textLine);
                    }
                    // The list is empty either because it was [] or because every entry was
                    // skipped; in both cases no view is created.
                    if (textLines.isEmpty())
                        return null;

                    TextListView textListView = new TextListView(activity);
                    textListView.setData(textLines, isHasSignal, isExpand, pointColor);
                    return textListView;
                } catch (JSONException e) {
                    return null;
                }
            }

            /**
             * 视频
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View digitalVideo(Element element, Activity activity) {
                String config = element.getConfig();
                DigitalVideoView digitalVideoView = new DigitalVideoView(activity);
                // setSingleMode is applied before the config is handed over, whereas the list
                // variant below uses setListConfig without it. Nothing is parsed here, so even a
                // malformed config still yields a view.
                digitalVideoView.setSingleMode();
                digitalVideoView.setConfig(config);
                return digitalVideoView;
            }

            /**
             * 文本画廊
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View galleryText(Element element, Activity activity) {
                String config = element.getConfig();
                GalleryTextView galleryTextView = new GalleryTextView(activity);

                try {
                    JSONObject object = new JSONObject(config);
                    // Only checks that list exists as an array and is non-empty; its entries are
                    // not validated here. The view receives the whole config string, not the
                    // parsed array. The view object created above is simply discarded on every
                    // null return.
                    JSONArray array = object.getJSONArray("list");
                    if (array.length() == 0)
                        return null;

                    galleryTextView.setListConfig(config);
                    return galleryTextView;
                } catch (JSONException e) {
                    return null;
                }
            }


            /**
             * 视频列表
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View digitalVideoList(Element element, Activity activity) {
                String config = element.getConfig();
                DigitalVideoView digitalVideoView = new DigitalVideoView(activity);
                // Like the single video, the raw config is passed on unparsed, so this builder
                // always returns a view.
                digitalVideoView.setListConfig(config);
                return digitalVideoView;
            }

            /**
             * 图片滑动
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View picScroll(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject object = new JSONObject(config);

                    //滚动方向
                    int scrollDirection;
                    // direction, picWidth and picHeight each default to 0 when absent. A value
                    // that is present but not an integer throws and drops the element.
                    if (!object.has("direction"))
                        scrollDirection = 0;
                    else
                        scrollDirection = object.getInt("direction");

                    //图片宽高
                    int width, height;
                    if (!object.has("picWidth"))
                        width = 0;
                    else
                        width = object.getInt("picWidth");
                    if (!object.has("picHeight"))
                        height = 0;
                    else
                        height = object.getInt("picHeight");

                    JSONArray array = new JSONArray(object.getString("list"));
                    List<LinePic> linePics = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each object entry needs link and pic. One missing key drops the whole
                        // scroller, while non-object entries are only skipped.
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object1 = array.getJSONObject(i);
                        LinePic linePic = new LinePic();
                        linePic.setLink(object1.getString("link"));
                        linePic.setPic(object1.getString("pic"));

                        linePics.add(linePic);
                    }

                    if (linePics.isEmpty())
                        return null;

                    PicScrollView picScrollView = new PicScrollView(activity);
                    // The 0 defaults are passed through as they are; how a zero width, height or
                    // direction is treated is up to PicScrollView.
                    picScrollView.setData(linePics, scrollDirection, width, height);
                    return picScrollView;
                } catch (JSONException e) {
                    return null;
                }
            }

            /**
             * banner图
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View banner(Element element, Activity activity, View view) {
                //设置图片
                List<Banner> banners = new ArrayList<>();

                // Inline banner data comes from the element's list, not its config. Only Map
                // entries are kept. Each one is serialized back to JSON and read as a Banner
                // through the shared Gson, so fields map by Gson's usual name matching. A null
                // list just leaves banners empty.
                List<Object> data = element.getList();
                if (data != null) {
                    Gson gson = GsonHolder.getInstance().getGson();
                    for (Object obj : data) {
                        if (obj instanceof Map) {
                            String json = gson.toJson(obj);
                            banners.add(gson.fromJson(json, Banner.class));
                        }
                    }
                }

                //设置样式
                BannerConfig bannerConfig = new BannerConfig();
                String config = element.getConfig();
                try {
                    // pic_width, pic_height, show_title and banner_ids are required. type,
                    // indicator, interval_time, region and enable_video are optional and keep
                    // BannerConfig's own defaults when missing.
                    JSONObject object = new JSONObject(config);
                    bannerConfig.setWidth(object.getDouble("pic_width"));
                    bannerConfig.setHeight(object.getDouble("pic_height"));
                    // Only show_title equal to 1 shows titles; 0, 2 or any other integer hides
                    // them.
                    bannerConfig.setShowTitle(object.getInt("show_title") == 1);
                    bannerConfig.setIds(object.getString("banner_ids"));
                    if (object.has("type"))
                        bannerConfig.setType(object.getInt("type"));
                    if (object.has("indicator"))
                        bannerConfig.setIndicator(object.getInt("indicator"));
                    if (object.has("interval_time"))
                        bannerConfig.setIntervalTime(object.getInt("interval_time"));
                    if (object.has("region"))
                        bannerConfig.setRegion(object.getString("region"));
                    if (object.has("enable_video"))
                        bannerConfig.setEnableVideo(object.getBoolean("enable_video"));

                    // A whitespace-only id string trims to empty and drops the banner, even when
                    // inline banners were parsed above.
                    if (bannerConfig.getIds().trim().isEmpty())
                        return null;

                } catch (JSONException e) {
                    return null;
                }

                // Falls back to the global speed in milliseconds. With the default bannerSpeed of
                // 3 and an interval_time that is missing or 0, the interval becomes 3 * 1000 =
                // 3000.
                if (bannerConfig.getIntervalTime() <= 0)
                    bannerConfig.setIntervalTime(ElementConfig.getInstance().getBannerSpeed() * 1000);

                // Two switches pick one of four views. type 1 selects the card style and any other
                // type the plain style, and enable_video then picks the video-capable variant of
                // each. All four branches follow the empty/non-empty split described in the
                // comment below.
                if (bannerConfig.getType() == 1) {
                    if (bannerConfig.isEnableVideo()) {
                        BannerCardVideoView bannerCardView = new BannerCardVideoView(activity);
                        // With no inline banners the view gets only the config, which it loads.
                        // Otherwise the parsed banners go through setData.
                        if (banners.isEmpty())
                            bannerCardView.setup((ScreenUtil.getScreenWidth(activity)), bannerConfig);
                        else
                            bannerCardView.setData(banners, (ScreenUtil.getScreenWidth(activity)), bannerConfig);

                        return bannerCardView;
                    } else {
                        BannerCardView bannerCardView = new BannerCardView(activity);
                        if (banners.isEmpty())
                            bannerCardView.setupBanner((ScreenUtil.getScreenWidth(activity)), bannerConfig);
                        else
                            bannerCardView.setData(banners, (ScreenUtil.getScreenWidth(activity)), bannerConfig);

                        return bannerCardView;
                    }
                } else {
                    if (bannerConfig.isEnableVideo()) {
                        BannerVideoView bannerVideoView = new BannerVideoView(activity);
                        if (banners.isEmpty())
                            bannerVideoView.bindConfig((ScreenUtil.getScreenWidth(activity)), bannerConfig);
                        else
                            bannerVideoView.showBanners(banners, (ScreenUtil.getScreenWidth(activity)), bannerConfig);

                        return bannerVideoView;
                    } else {
                        // The plain banner's setData takes the screen width before the banner
                        // list, the reverse of the argument order used by the card views above.
                        BannerView bannerView = new BannerView(activity);
                        if (banners.isEmpty())
                            bannerView.loadData((ScreenUtil.getScreenWidth(activity)), bannerConfig);
                        else
                            bannerView.setData((ScreenUtil.getScreenWidth(activity)), banners, bannerConfig);

                        return bannerView;
                    }
                }
            }

            /**
             * 双图按钮
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View doublePicButton(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject object = new JSONObject(config);
                    // buttons is required. Each object needs link and pic, and pic is stored as
                    // the IconItem's icon.
                    JSONArray array = new JSONArray(object.getString("buttons"));
                    List<IconItem> iconItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object1 = array.getJSONObject(i);
                        IconItem iconItem = new IconItem();
                        iconItem.setLink(object1.getString("link"));
                        iconItem.setIcon(object1.getString("pic"));

                        iconItems.add(iconItem);
                    }

                    if (iconItems.isEmpty())
                        return null;

                    DoublePicButtonView buttonView = new DoublePicButtonView(activity);
                    // The items are passed together with the screen width from ScreenUtil.
                    buttonView.setData(iconItems, ScreenUtil.getScreenWidth(activity));
                    return buttonView;
                } catch (JSONException e) {
                    return null;
                }
            }

            /**
             * 搜索框
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View search(Element element, Activity activity) {
                String config = element.getConfig();
                // This default hint stays in place when the config is not JSON or has no text key.
                // The parse error is swallowed, so the search element is the one builder that
                // always produces a view from its config.
                String hint = "请输入关键词";
                try {
                    JSONObject object = new JSONObject(config);
                    hint = object.getString("text");
                } catch (JSONException ignored) {
                }

                SearchView searchView = new SearchView(activity);
                searchView.setData(hint);
                return searchView;
            }

            /**
             * 图标菜单
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View iconMenu(Element element, Activity activity) {
                String config = element.getConfig();
                Icon iconMenu = new Icon();
                // The menu heading comes from the element's own title, not from the config.
                iconMenu.setTitle(element.getTitle());

                try {
                    JSONObject object = new JSONObject(config);
                    // show_title, line_count and column_count are stored as integers, while
                    // show_icon_title is reduced to a boolean that is true only for 1. All four
                    // are optional.
                    if (object.has("show_title"))
                        iconMenu.setShowTitle(object.getInt("show_title"));
                    if (object.has("line_count"))
                        iconMenu.setLineCount(object.getInt("line_count"));
                    if (object.has("column_count"))
                        iconMenu.setColumnCount(object.getInt("column_count"));
                    if (object.has("show_icon_title"))
                        iconMenu.setShowIconTitle(object.getInt("show_icon_title") == 1);

                    // icon_ids is required and holds full item objects, not bare ids.
                    JSONArray array = new JSONArray(object.getString("icon_ids"));
                    List<IconItem> iconItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object1 = array.getJSONObject(i);
                        // isShow is required on every object, and only the value 1 keeps the item.
                        // Hidden items are dropped before sorting, so they never reach the view.
                        if (object1.getInt("isShow") == 1) {
                            IconItem iconItem = new IconItem();
                            iconItem.setTitle(object1.getString("title"));
                            iconItem.setLink(object1.getString("link"));
                            iconItem.setIcon(object1.getString("icon"));
                            iconItem.setPosition(object1.getInt("position"));
                            iconItems.add(iconItem);
                        }
                    }
                    if (iconItems.isEmpty())
                        return null;

                    // Collections.sort needs IconItem to be Comparable, so the order comes from
                    // its natural ordering. The position from the config is set on every item
                    // before this call.
                    Collections.sort(iconItems);
                    iconMenu.setItems(iconItems);
                } catch (JSONException e) {
                    return null;
                }

                // A line count of 0 selects IconMenuScrollView; when line_count is missing, Icon's
                // own default decides. Any other value, including a negative one, selects
                // IconMenuView.
                if (iconMenu.getLineCount() == 0) {
                    IconMenuScrollView iconMenuView = new IconMenuScrollView(activity);
                    iconMenuView.setData(iconMenu);
                    return iconMenuView;
                } else {
                    IconMenuView iconMenuView = new IconMenuView(activity);
                    iconMenuView.setData(iconMenu);
                    return iconMenuView;
                }
            }

            /**
             * 单张图片
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View linePic(Element element, Activity activity) {
                String config = element.getConfig();
                LinePic linePic = new LinePic();
                try {
                    JSONObject object = new JSONObject(config);
                    linePic.setPic(object.getString("pic"));
                    linePic.setLink(object.getString("link"));

                    // style maps to a height/width ratio: 0 is square, 1 is 3/4, 2 is 9/16, and 3
                    // and 4 are 1/4 and 1/5. Any style outside 0 to 5 drops the picture.
                    int type = object.getInt("style");
                    switch (type) {
                        case 0:
                            linePic.setRatio(1.0);
                            break;
                        case 1:
                            //4:3 0.75
                            linePic.setRatio(0.75);
                            break;
                        case 2:
                            //16:9 0.5625
                            linePic.setRatio(0.5625);
                            break;
                        case 3:
                            linePic.setRatio(0.25);
                            break;
                        case 4:
                            linePic.setRatio(0.2);
                            break;
                        case 5:
                            // Style 5 takes the ratio from the config's own size. For example,
                            // pic_width 600 and pic_height 300 give 300 * 1.0 / 600 = 0.5.
                            // Multiplying by 1.0 forces double division, so the ratio is not
                            // truncated to 0 as int division would do.
                            int width = object.getInt("pic_width");
                            int height = object.getInt("pic_height");
                            linePic.setRatio(height * 1.0 / width);
                            break;
                        default:
                            return null;
                    }
                } catch (JSONException e) {
                    return null;
                }

                LinePicView linePicView = new LinePicView(activity);
                // bindPic receives the computed ratio together with the screen width.
                linePicView.bindPic(linePic, ScreenUtil.getScreenWidth(activity));
                return linePicView;
            }

            /**
             * 双行按钮
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View doubleLineButton(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject object = new JSONObject(config);
                    // The view is created before parsing, so a parse failure only discards it.
                    DoubleLineButtonView buttonView = new DoubleLineButtonView(activity);
                    // title_type defaults to 0 and title to an empty string. list is required, and
                    // each object needs title, link, icon and position.
                    int titleType = 0;
                    if (object.has("title_type"))
                        titleType = object.getInt("title_type");
                    String title = "";
                    if (object.has("title"))
                        title = object.getString("title");
                    JSONArray array = new JSONArray(object.getString("list"));
                    List<IconItem> iconItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object1 = array.getJSONObject(i);
                        IconItem iconItem = new IconItem();
                        iconItem.setTitle(object1.getString("title"));
                        iconItem.setLink(object1.getString("link"));
                        iconItem.setIcon(object1.getString("icon"));
                        iconItem.setPosition(object1.getInt("position"));
                        iconItems.add(iconItem);
                    }
                    if (iconItems.isEmpty())
                        return null;

                    // Ordered by IconItem's natural ordering before binding, the same way as the
                    // icon menu.
                    Collections.sort(iconItems);
                    buttonView.bindData(iconItems, titleType, title);
                    return buttonView;
                } catch (JSONException e) {
                    return null;
                }
            }

            /**
             * 节目展示
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View programDisplay(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject object = new JSONObject(config);
                    ProgramDisplay programDisplay = new ProgramDisplay();
                    // All six keys are required, so one missing key returns null and no partially
                    // filled program view is ever shown.
                    programDisplay.setTitle(object.getString("title"));
                    programDisplay.setName(object.getString("name"));
                    programDisplay.setCover(object.getString("cover"));
                    programDisplay.setLink(object.getString("link"));
                    programDisplay.setIcon(object.getString("icon"));
                    programDisplay.setIntro(object.getString("intro"));

                    ProgramDisplayView programDisplayView = new ProgramDisplayView(activity);
                    programDisplayView.setData(programDisplay);
                    return programDisplayView;
                } catch (JSONException e) {
                    return null;
                }
            }

            /**
             * 天气
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View weather(Element element, Activity activity) {
                String config = element.getConfig();
                String city;
                try {
                    JSONObject object = new JSONObject(config);
                    // city is the only key read; without it, or with a non-JSON config, no view is
                    // built.
                    city = object.getString("city");
                } catch (JSONException e) {
                    return null;
                }

                WeatherView weatherView = new WeatherView(activity);
                weatherView.setCity(city);
                return weatherView;
            }

            /**
             * 图片组
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View picGroup(Element element, Activity activity) {
                String config = element.getConfig();
                PicGroup group = new PicGroup();
                try {
                    JSONObject object = new JSONObject(config);
                    // type is a required string such as "1-2", and piclist must be a JSON array.
                    // Each object entry needs pic and link.
                    group.setType(object.getString("type"));

                    JSONArray array = object.getJSONArray("piclist");

                    List<CommonItem> commonItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object1 = array.getJSONObject(i);
                        CommonItem commonItem = new CommonItem();
                        commonItem.setPic(object1.getString("pic"));
                        commonItem.setLink(object1.getString("link"));

                        commonItems.add(commonItem);
                    }

                    // Items are set even when none survived, so an empty piclist still produces a
                    // group view as long as the type string is known.
                    group.setItems(commonItems);
                } catch (JSONException e) {
                    return null;
                }

                int type;
                // The layout string becomes an index. For example, "2-1" becomes 2 and then
                // PicGroup21; any other string, including "3-1", becomes -1.
                switch (group.getType()) {
                    case "1-1":
                        type = 0;
                        break;
                    case "1-2":
                        type = 1;
                        break;
                    case "2-1":
                        type = 2;
                        break;
                    case "2-2":
                        type = 3;
                        break;
                    default:
                        type = -1;
                        break;
                }

                View view;
                switch (type) {
                    case 0:
                        view = new PicGroup11(activity);
                        break;
                    case 1:
                        view = new PicGroup12(activity);
                        break;
                    case 2:
                        view = new PicGroup21(activity);
                        break;
                    case 3:
                        view = new PicGroup22(activity);
                        break;
                    default:
                        view = null;
                }
                // A null view from an unknown type fails the instanceof check, so that path
                // returns null instead of a view.
                if (view instanceof PicGroupBase) {
                    PicGroupBase picGroupView = (PicGroupBase) view;
                    picGroupView.setData(group, ScreenUtil.getScreenWidth(activity));
                    return picGroupView;
                }
                return null;
            }

            /**
             * 卡片滑动
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View cardScroll(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject object0 = new JSONObject(config);

                    Gson gson = GsonHolder.getInstance().getGson();
                    // list is read as text and parsed by the shared Gson into ScrollCardItem
                    // objects. Malformed JSON there throws JsonParseException, which is caught
                    // along with JSONException. No emptiness check follows, so an empty list still
                    // yields a view.
                    List<ScrollCardItem> cards = gson.fromJson(object0.getString("list"), new TypeToken<List<ScrollCardItem>>() {
                    }.getType());

                    CardScrollView cardScrollView = new CardScrollView(activity);
                    cardScrollView.setData(cards);
                    return cardScrollView;
                } catch (JSONException | JsonParseException e) {
                    return null;
                }
            }

            /**
             * 多行文本链接
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View multiLineText(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject object = new JSONObject(config);
                    // Uses the same signal-dot rule as the text list: the dot is on unless
                    // showPoint is present and not 1.
                    boolean isHasSignal = true;
                    if (object.has("showPoint") && object.getInt("showPoint") != 1)
                        isHasSignal = false;

                    int pointColor = !object.has("pointColor") ? 0 : object.getInt("pointColor");
                    // title and url are both optional and default to empty. A config that is any
                    // JSON object with well-typed showPoint and pointColor therefore produces a
                    // view.
                    String title = !object.has("title") ? "" : object.getString("title");
                    String url = object.has("url") ? object.getString("url") : "";

                    MultiLineTextView multiLineTextView = new MultiLineTextView(activity);
                    multiLineTextView.setData(isHasSignal, pointColor, title, url);
                    return multiLineTextView;
                } catch (JSONException e) {
                    return null;
                }
            }

            /**
             * 半栏菜单组
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View halfLineMenu(Element element, Activity activity) {
                String config = element.getConfig();
                HalfLineMenu halfLineMenu = new HalfLineMenu();
                boolean isShowTitle = false;
                try {
                    JSONObject object = new JSONObject(config);
                    // The element title is shown only when title_show is exactly 1; a missing key
                    // or any other value hides it.
                    if (object.has("title_show") && object.getInt("title_show") == 1)
                        isShowTitle = true;

                    JSONArray array = object.getJSONArray("menu_half_ids");
                    // Needs at least two entries. Only indexes 0 and 1 are read and anything after
                    // them is ignored. Each of the two must be an object with title, intro, icon
                    // and link, or the menu is dropped.
                    if (array.length() < 2)
                        return null;

                    JSONObject object1 = array.getJSONObject(0);
                    halfLineMenu.setTitle1(object1.getString("title"));
                    halfLineMenu.setDescribe1(object1.getString("intro"));
                    halfLineMenu.setIcon1(object1.getString("icon"));
                    halfLineMenu.setLink1(object1.getString("link"));

                    JSONObject object2 = array.getJSONObject(1);
                    halfLineMenu.setTitle2(object2.getString("title"));
                    halfLineMenu.setDescribe2(object2.getString("intro"));
                    halfLineMenu.setIcon2(object2.getString("icon"));
                    halfLineMenu.setLink2(object2.getString("link"));
                } catch (JSONException e) {
                    return null;
                }

                HalfLineMenuView halfLineMenuView = new HalfLineMenuView(activity);
                // The heading text is the element's title, while isShowTitle decides whether it
                // appears.
                halfLineMenuView.bindMenu(halfLineMenu, element.getTitle(), isShowTitle);
                return halfLineMenuView;
            }

            /**
             * 单行菜单
             * @param element 元素
             * @param activity  activity
             * @return 界面
             */
            @Override
            public View lineMenu(Element element, Activity activity) {
                String config = element.getConfig();
                List<LineMenu> lineMenus = new ArrayList<>();
                boolean isShowIcon = true;
                try {
                    JSONObject object0 = new JSONObject(config);
                    // Icons default to shown; they are hidden only when showIcon is present and
                    // not 1.
                    if (object0.has("showIcon") && object0.getInt("showIcon") != 1)
                        isShowIcon = false;

                    JSONArray array = object0.getJSONArray("menu_ids");
                    // An empty menu_ids array returns early. The later isEmpty check covers arrays
                    // whose entries were all skipped as non-objects.
                    if (array.length() == 0)
                        return null;

                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object = array.getJSONObject(i);
                        LineMenu lineMenu = new LineMenu();
                        lineMenu.setIcon(object.getString("icon"));
                        lineMenu.setTitle(object.getString("title"));
                        lineMenu.setLink(object.getString("link"));
                        lineMenus.add(lineMenu);
                    }
                    if (lineMenus.isEmpty())
                        return null;
                } catch (JSONException e) {
                    return null;
                }

                LineMenuView lineMenuView = new LineMenuView(activity);
                lineMenuView.addMenus(lineMenus, isShowIcon);
                return lineMenuView;
            }

            /**
             * 板块菜单
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View subjectMenu(Element element, Activity activity) {
                String config = element.getConfig();
                List<SubjectMenu> menus = new ArrayList<>();
                try {
                    JSONObject object0 = new JSONObject(config);
                    JSONArray array = object0.getJSONArray("sids");
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object = array.getJSONObject(i);
                        // startTime and endTime are parsed with the pattern yyyy-MM-dd HH:mm:ss
                        // before isShow is looked at. A missing time key therefore drops the whole
                        // menu, even when it sits on an entry that would be hidden anyway.
                        long beginTime = new DateFormatter(object.getString("startTime"), "yyyy-MM-dd HH:mm:ss").getMilliSeconds();
                        long endTime = new DateFormatter(object.getString("endTime"), "yyyy-MM-dd HH:mm:ss").getMilliSeconds();
                        // The current time is read again for each entry, so the window test uses
                        // the moment that entry is checked.
                        long currentTime = System.currentTimeMillis();
                        // An entry is kept only when isShow is 1 and now lies strictly inside its
                        // window. With start 10:00:00 and end 12:00:00, the entry shows at 11:00
                        // but not at exactly 10:00:00 or 12:00:00.
                        if (object.getInt("isShow") == 1 && beginTime < currentTime && endTime > currentTime) {
                            SubjectMenu subjectMenu = new SubjectMenu();
                            subjectMenu.setTitle(object.getString("title"));
                            // tags is the only optional key; title, subtitle and link are required
                            // on every visible entry.
                            if (object.has("tags"))
                                subjectMenu.setTags(object.getString("tags"));
                            subjectMenu.setSubtitle(object.getString("subtitle"));
                            subjectMenu.setLink(object.getString("link"));
                            menus.add(subjectMenu);
                        }
                    }
                } catch (JSONException e) {
                    return null;
                }
                // This check sits outside the try because the list is filled inside it. A list
                // where every entry is hidden or out of its window gives null.
                if (menus.isEmpty())
                    return null;

                SubjectMenuView subjectMenuView = new SubjectMenuView(activity);
                subjectMenuView.setData(menus);
                return subjectMenuView;
            }

            /**
             * 方形块展示
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View linkSquare(Element element, Activity activity) {
                String config = element.getConfig();
                List<LinkSquare> linkSquares;
                try {
                    JSONObject object0 = new JSONObject(config);
                    // arts is required. Each object needs title, link, cover, source and a numeric
                    // time read as a long.
                    JSONArray array = new JSONArray(object0.getString("arts"));
                    linkSquares = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object = array.getJSONObject(i);
                        LinkSquare square = new LinkSquare();
                        square.setTitle(object.getString("title"));
                        square.setLink(object.getString("link"));
                        square.setCover(object.getString("cover"));
                        square.setSource(object.getString("source"));
                        square.setTime(object.getLong("time"));
                        linkSquares.add(square);
                    }
                    if (linkSquares.isEmpty())
                        return null;
                } catch (JSONException e) {
                    return null;
                }

                LinkSquareView linkSquareView = new LinkSquareView(activity);
                // The squares are passed together with the screen width, as in the other
                // width-aware builders.
                linkSquareView.setData(linkSquares, ScreenUtil.getScreenWidth(activity));
                return linkSquareView;
            }

            /**
             * 媒体图标展示
             * @param element 元素
             * @param activity activity
             * @return 界面
             */
            @Override
            public View reveal(Element element, Activity activity) {
                String config = element.getConfig();
                try {
                    JSONObject object0 = new JSONObject(config);
                    // Each medias entry supplies name, link and icon, and name becomes the
                    // IconItem's title. Unlike the icon menu, these items are not sorted and have
                    // no position.
                    JSONArray array = new JSONArray(object0.getString("medias"));
                    List<IconItem> iconItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i) == null || !(array.get(i) instanceof JSONObject))
                            continue;

                        JSONObject object = array.getJSONObject(i);
                        IconItem iconItem = new IconItem();
                        iconItem.setTitle(object.getString("name"));
                        iconItem.setLink(object.getString("link"));
                        iconItem.setIcon(object.getString("icon"));
                        iconItems.add(iconItem);
                    }
                    if (iconItems.isEmpty())
                        return null;

                    RevealView revealView = new RevealView(activity);
                    revealView.setData(iconItems);
                    return revealView;
                } catch (JSONException e) {
                    return null;
                }
            }
        });
    }

    public int getBannerSpeed() {
        return bannerSpeed;
    }

    /**
     * The value is stored without checks. A zero or negative speed flows into the banner fallback
     * as an interval of 0 or less when it is multiplied by 1000.
     */
    public void setBannerSpeed(int bannerSpeed) {
        this.bannerSpeed = bannerSpeed;
    }

    /**
     * Hands out the field itself, so changes made through the returned list are visible to every
     * other caller.
     */
    public List<String> getHideCloseUrls() {
        return hideCloseUrls;
    }

    public boolean isVoiceStyle() {
        return voiceStyle;
    }

    public void setVoiceStyle(boolean voiceStyle) {
        this.voiceStyle = voiceStyle;
    }

    public int getSearchStyle() {
        return searchStyle;
    }

    public void setSearchStyle(int searchStyle) {
        this.searchStyle = searchStyle;
    }

    public boolean isVoiceSearch() {
        return voiceSearch;
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    /**
     * Accessor for the public hotUri field declared below; it is null until setHotUri is called.
     */
    public Uri getHotUri() {
        return hotUri;
    }

    public void setHotUri(Uri hotUri) {
        this.hotUri = hotUri;
    }

    public Uri hotUri;


    /**
     * Null until init has stored a bitmap.
     */
    public Bitmap getShareDefaultBitmap() {
        return shareDefaultBitmap;
    }

    /**
     * app名称
     *
     * @return 名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Replaces the default empty name; no null check is made, so a null name is stored as given.
     */
    public void setAppName(String name) {
        appName = name;
    }

    //听书
    public String fictionAnchorName = "";
    /**
     * Null until setFictionPerson is called. The same holds for faBackPic and synthesisTopPerson
     * below, which init does not set.
     */
    public Bitmap fictionPerson;

    public void setFictionAnchorName(String name) {
        this.fictionAnchorName = name;
    }

    public String getFictionAnchorName() {
        return fictionAnchorName;
    }

    public Bitmap getFictionPerson() {
        return fictionPerson;
    }

    public void setFictionPerson(Bitmap picBitmap) {
        fictionPerson = picBitmap;
    }

    //专区
    public Bitmap faBackPic;

    public Bitmap getFaBackPic() {
        return faBackPic;
    }

    public void setFaBackPic(Bitmap bitmap) {
        faBackPic = bitmap;
    }

    //AI
    public Bitmap synthesisTopPerson;

    public Bitmap getSynthesisTopPerson() {
        return synthesisTopPerson;
    }

    public void setSynthesisTopPerson(Bitmap person) {
        synthesisTopPerson = person;
    }

    /**
     * Registers the fragment factories with AppConfig, and each factory passes its Bundle straight
     * to the fragment's newInstance. registerPageTypes then receives 3 and 27, whose meaning is
     * defined inside AppConfig.
     */
    public final void setupFragmentCreators() {
        AppConfig.getInstance().setElementCreator(new AppConfig.FragmentCreator() {
            @Override
            public BaseFragment createLivelihoodFragment(Bundle bundle) {
                return LivelihoodFragment.newInstance(bundle);
            }

            @Override
            public BaseFragment createLinkFragment(Bundle bundle) {
                return LinkFragment.newInstance(bundle);
            }
        });

        AppConfig.getInstance().registerPageTypes(3, 27);
    }

    /**
     * Registers the SubjectRouter and LinkRouter callbacks. Each one turns a routing request into
     * an activity start, and the target is set by the code, not by the method name; for example,
     * openSubjectHome opens the search screen.
     */
    public final void setupActivityCallbacks() {

        SubjectRouter.getInstance().setCallback(new SubjectRouter.SubjectCallback() {
            @Override
            public void openLivelihood(Context c, int plateId) {
                LivelihoodActivity.start(c, plateId);
            }

            //应用内部的跳转
            @Override
            public void openPage(int id, final Context context, final int flags) {
                // Navigation happens only inside onSuccess. onComplete and error are empty, so a
                // failed load gives neither navigation nor a message. The Context and flags are
                // captured by the callback until it runs.
                BannerLoader2 loader = new BannerLoader2(context, null, new BannerLoader2.BannerCallback() {
                    @Override
                    public void onSuccess(Page page) {
                        // A null page ends the request without any navigation.
                        if (page == null)
                            return;

                        // Any page type other than 12 opens PageActivity with the Page as the data
                        // extra. Type 12 instead reads an id from the page's config and opens the
                        // album page through AppRouter with the page title.
                        if (page.getType() != 12) {
                            Intent intent = new Intent(context, PageActivity.class);
                            // Starting an activity from a non-Activity context, such as the
                            // application context, requires FLAG_ACTIVITY_NEW_TASK, so the flag is
                            // added only in that case.
                            if (!(context instanceof Activity))
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Caller flags are added on top of any task flag; 0 or a negative
                            // value adds nothing.
                            if (flags > 0)
                                intent.addFlags(flags);
                            // putExtra with an object needs Page to be Parcelable or Serializable.
                            intent.putExtra("data", page);
                            context.startActivity(intent);
                        } else {
                            try {
                                JSONObject object = new JSONObject(page.getConfig());
                                // Without an id, or when the config is not JSON, the request ends
                                // silently with no page opened.
                                if (object.has("id")) {
                                    int albumId = object.getInt("id");
                                    AppRouter.openAlbumPage(context, flags, albumId, page.getTitle());
                                }
                            } catch (JSONException ignored) {
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void error(int httpCode, String message) {
                    }
                });
                // load is called only after the callback above exists; the loader's second
                // constructor argument is null.
                loader.load(id);
            }

            //搜索
            @Override
            public void openSubjectHome(Context context) {
                // Opens SearchActivity; openWebHome below sends its requests to the same screen.
                SearchActivity.start(context);
            }

            //听书
            @Override
            public void openSubjectPage(Context context, String type, String catalog) {
                // type and catalog are passed to FictionPlayActivity as received.
                FictionPlayActivity.start(context, type, catalog);
            }

            @Override
            public void openSubjectList(Context context) {
                SynthesisServiceActivity.start(context);
            }
        });

        LinkRouter.getInstance().setCallback(new LinkRouter.LinkCallback() {
            //全屏链接页
            @Override
            public void openProgram(Context context, int articleId, String link, String title) {
                // articleId and link go to LinkFullActivity; the title parameter is not passed on.
                LinkFullActivity.launch(context, articleId, link);
            }

            @Override
            public void openWebHome(Context context) {
                SearchActivity.start(context);
            }

            //网页
            @Override
            public void openWebView(Context context, int articleId, String link, String title) {
                // Of the three web openers, this is the only one that passes the title along with
                // the article id and link.
                LinkActivity.launch(context, articleId, link, title);
            }

            /*
             * 打开图片
             * @param context 上下文
             * @param link 图片链接地址
             * @param cancelUrls 链接列表
             */
            @Override
            public void openLinks(Context context, String link, String[] cancelUrls) {
                // The cancelUrls array reaches ImageViewActivity unchanged.
                ImageViewActivity.launch(context, link, cancelUrls);
            }

            @Override
            public void openGridWeb(Context context, int articleId, String link, String title) {
                // Takes the same arguments as openWebView but goes through launchInNewTask instead
                // of launch.
                LinkActivity.launchInNewTask(context, articleId, link, title);
            }

            @Override
            public void openBarProgram(Context context, int articleId, String link, String title) {
                // Like openProgram, it forwards only articleId and link; the title is dropped.
                NewLinkFullActivity.start(context,articleId, link);
            }

            /*
             * 视频文件
             * @param context 上下文
             * @param link 视频链接
             */
            @Override
            public void openWebLink(Context context, String link) {
                // The link goes to VideoViewActivity with nothing else attached.
                VideoViewActivity.start(context, link);
            }
        });
    }

    /**
     * Registers the TrackRouter callback, which looks up the Tracker for the given Context on each
     * call instead of keeping one.
     */
    public final void setupTrackCallbacks() {
        TrackRouter.getInstance().setCallback(new TrackRouter.TrackCallback() {
            @Override
            public long getTrackDuration(Context c) {
                // Reading the duration and stopping are not guarded by isEnabled. This matches the
                // query methods of the fiction player callback.
                return Tracker.get(c).getTime();
            }

            @Override
            public void openSessionPage(Context c) {
                Tracker.get(c).stop();
            }

            @Override
            public void trackEvent(Context c, String url, long duration, TrackListener listener) {
                // Only event tracking is guarded. When Tracker is disabled for this Context, the
                // URL, duration and listener are dropped, and the listener is never called from
                // here.
                if (!Tracker.isEnabled(c))
                    return;

                Tracker.get(c).track(url, duration, listener);
            }
        });
    }
}
