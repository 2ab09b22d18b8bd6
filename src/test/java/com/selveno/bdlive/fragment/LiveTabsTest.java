/*
 * Robolectric tests that build the live-section fragments from the tab-6 page list served by the
 * BackendRule server, check that each fragment fills its lists, and check that the standalone live
 * views load their items and start the right activity when clicked. setUp configures LiveConfig
 * and overlay permission, then starts a plain AppCompatActivity as host. Each test adds fragments
 * to that host's content container with commitNow, so their views exist at once. BackendRule.await
 * then polls until the asynchronous loads reach the expected counts, and the assertions read the
 * fragments' and views' fields directly. tearDown closes all lives through Lives.closeAll and then
 * drives the host through pause, stop and destroy.
 */
package com.selveno.bdlive.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.entity.ChannelItem;
import com.selveno.bdlive.view.ActivityLiveView;
import com.selveno.bdlive.view.BottomArticleView;
import com.selveno.bdlive.view.ChannelScrollView;
import com.selveno.bdlive.view.DBCListArticleView;
import com.selveno.bdlive.view.DBCSquareArticleView;
import com.selveno.bdlive.view.LiveNewsView;
import com.selveno.bdlive.view.livebanner.BannerTopView;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.live.LiveConfig;
import backend.BackendRule;
import config.FragmentFactory;
import json.GsonHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6 the live tabs made from the stand-in's page configuration (tab 6) show their channels and
 * lives; J7 the embedded live views show their items and open them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTabsTest {
    /**
     * The rule supplies the backend server whose base URL and request hit counts the tests read;
     * as a JUnit rule it wraps every test.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        // Lives are closed before the host is destroyed, so this order runs while the host
        // activity still exists.
        com.selveno.bdlive.Lives.closeAll();
        controller.pause().stop().destroy();
    }
    /**
     * Kept as a field so tearDown can finish the lifecycle of the host that setUp started.
     */
    private org.robolectric.android.controller.ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        // The config singleton is set before the host and any fragment are created.
        LiveConfig.getInstance().initialize(false);
        LiveConfig.getInstance().setActivityLiveType(2);
        // Makes Settings.canDrawOverlays report true under Robolectric.
        ShadowSettings.setCanDrawOverlays(true);
        // setup() runs create, start and resume, so fragments added later attach to a resumed
        // host.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
    }

    /**
     * Reads the tab-6 page list, builds one fragment per entry of its "data" array and adds each
     * to the same content container, returning them keyed by their "title". Two entries with the
     * same title would both be added, but only the later one would stay in the map.
     */
    private Map<String, BaseFragment> tabs() throws Exception {
        // Fetches the page list over plain HTTP from the backend's base URL and decodes the whole
        // body as UTF-8.
        String pages = new String(new java.net.URL(backend.server().baseUrl() + "script-server/api/page/tabs?tabId=6")
                .openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        Map<String, BaseFragment> tabs = new HashMap<>();
        for (JsonElement page : JsonParser.parseString(pages).getAsJsonObject().getAsJsonArray("data")) {
            // "config" is read with getAsString, so each entry's config must be a JSON primitive
            // such as a string; Gson throws for an object there.
            BaseFragment fragment = FragmentFactory.create(page.getAsJsonObject().get("id").getAsInt(),
                    page.getAsJsonObject().get("type").getAsInt(), page.getAsJsonObject().get("config").getAsString(), 6);
            // commitNow runs the transaction synchronously, so the fragment's views exist before
            // the next page is processed.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            tabs.put(page.getAsJsonObject().get("title").getAsString(), fragment);
        }
        return tabs;
    }

    /**
     * Returns 0 while no adapter is attached, so await predicates can poll a list before it is set
     * up without a NullPointerException.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void liveTabsShowTheirChannelsAndLives() throws Exception {
        Map<String, BaseFragment> tabs = tabs();
        // Each cast throws ClassCastException if the factory built another fragment type for that
        // title.
        LiveFragment3 tv = (LiveFragment3) tabs.get("电视");
        BroadcastFragment2 radio = (BroadcastFragment2) tabs.get("广播");
        LiveFragment2 live = (LiveFragment2) tabs.get("直播");
        DongBeiChaoFragment league = (DongBeiChaoFragment) tabs.get("赛事");
        ActivityLiveFragment lives = (ActivityLiveFragment) tabs.get("活动");
        BroadCastFragment station = (BroadCastFragment) tabs.get("电台");
        LiveFragment channels = (LiveFragment) tabs.get("频道");
        // One combined predicate makes the test wait until all seven tabs have loaded. For
        // example, the TV tab needs 2 program domains, 3 channels and 4 bottom articles, and the
        // league tab needs 2 schedule rows, 2 icons and 3 channel views.
        BackendRule.await(() -> tv.programScroll.domains.size() == 2 && tv.channelScroll.adapter.getItemCount() == 3
                && tv.bottomArticles.articleList.getAdapter().getItemCount() == 4
                && rows(radio.domainList) == 2 && live.tvProgram.domains.size() == 2 && live.broadcastProgram.domains.size() == 2
                && live.channelContainer.getChildCount() == 2 && rows(league.scheduleView) == 2 && rows(league.iconsView) == 2
                && league.allChannelViews.getChildCount() == 3 && rows(lives.listView) == 4
                && station.programScroll.domains.size() == 2 && station.dateGrid.getCount() == 2
                && channels.channels.domains.size() == 2);
        assertEquals("tv1", tv.programScroll.getPlaying().getId());

        // findViewHolderForAdapterPosition returns null for a row that has not been bound, so this
        // relies on row 0 of the activity list being laid out.
        lives.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent from the application's queue, so a later check
        // sees only newer starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OperationLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hd1", ((com.selveno.bdlive.entity.HDLive) started.getParcelableExtra("hdLive")).getId());
    }

    @Test
    public void stationRefreshLeavesOneGuideOnScreen() throws Exception {
        BroadCastFragment station = (BroadCastFragment) tabs().get("电台");
        BackendRule.await(() -> station.dateGrid.getCount() == 2 && shownGuides(station) == 1);
        int guides = backend.server().hits("live/api/program/list");
        station.onRefresh(station.refreshLayout);
        BackendRule.await(() -> backend.server().hits("live/api/program/list") > guides && shownGuides(station) > 0);
        // The deadline is one second ahead; await then polls until it passes, giving late
        // responses time to land.
        long settled = System.currentTimeMillis() + 1000;
        BackendRule.await(() -> System.currentTimeMillis() > settled);
        assertEquals(1, shownGuides(station));
    }

    /**
     * Counts the station's child fragments that are ProgramListFragment and not hidden; other
     * child fragments are ignored, and the result is 0 when there are none.
     */
    private static int shownGuides(BroadCastFragment station) {
        int shown = 0;
        for (androidx.fragment.app.Fragment guide : station.getChildFragmentManager().getFragments()) {
            if (guide instanceof ProgramListFragment && !guide.isHidden()) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void liveTabWithoutChannelsShowsItsPrograms() throws Exception {
        // Builds the live tab directly from a config that has only the tv, broadcast, tvProgram
        // and broadcastProgram keys. Both program lists are expected to load 2 domains while the
        // channel container stays without child views.
        LiveFragment2 live = (LiveFragment2) FragmentFactory.create(603, 11,
                "{\"tv\": \"tv\", \"broadcast\": \"radio\", \"tvProgram\": 1, \"broadcastProgram\": 1}", 6);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        BackendRule.await(() -> live.tvProgram.domains.size() == 2 && live.broadcastProgram.domains.size() == 2);
        assertEquals(0, live.channelContainer.getChildCount());
    }

    @Test
    public void embeddedViewsShowTheirItemsAndOpenThem() throws Exception {
        // The banner is given the id list "1,2"; the wait below expects its total label to read
        // "2场直播中", matching the two ids.
        BannerTopView banners = new BannerTopView(host);
        banners.show("1,2", 1080, 16, 9, 40);
        LiveNewsView news = new LiveNewsView(host);
        news.showChannel(11, "要闻", 4, 1080);
        DBCListArticleView list = new DBCListArticleView(host);
        ChannelItem channel = new ChannelItem();
        channel.setId(12);
        channel.setTitle("视频");
        channel.setCount(3);
        list.setData(channel);
        DBCSquareArticleView square = new DBCSquareArticleView(host);
        // The test expects the view to hide itself for channel 99 and then become visible again
        // when reused with channel 12, which checks that a second setData restores visibility.
        ChannelItem empty = new ChannelItem();
        empty.setId(99);
        empty.setTitle("空");
        empty.setCount(4);
        square.setData(empty);
        BackendRule.await(() -> square.getVisibility() == View.GONE);
        square.setData(channel);
        // A single wait covers every asynchronous load: 4 news rows, 3 articles each for the list
        // and square views, a visible square and banner, and the banner's total text.
        BackendRule.await(() -> news.adapter.getItemCount() == 4 && list.articles != null && list.articles.size() == 3
                && square.articles != null && square.articles.size() == 3 && square.getVisibility() == View.VISIBLE
                && banners.getVisibility() == View.VISIBLE && ((android.widget.TextView) banners.findViewById(
                com.selveno.bdlive.R.id.banner_total)).getText().toString().equals("2场直播中"));

        List<Article> articles = news.adapter.articles;
        BottomArticleView bottom = new BottomArticleView(host);
        // The bottom view is fed the four articles the news adapter already holds and must show
        // the same count of 4.
        bottom.setData(-1, articles);
        assertEquals(4, bottom.articleList.getAdapter().getItemCount());
        ChannelScrollView scroll = new ChannelScrollView(host);
        // The JSON uses unquoted names and single quotes, which Gson's fromJson accepts through
        // its lenient parsing; the TypeToken gives the List<Channel> type.
        scroll.setData(GsonHolder.getInstance().getGson().fromJson("[{columnId:11,columnName:'要闻'},{columnId:13,columnName:'广播'}]",
                com.google.gson.reflect.TypeToken.getParameterized(List.class, Channel.class).getType()));
        assertEquals(2, scroll.adapter.getItemCount());

        ActivityLiveView card = new ActivityLiveView(host);
        card.setData("hd2", "花海慢直播", null);
        card.performClick();
        // peekNextStartedActivity does not remove the intent, so it can be polled; the next line
        // then consumes it.
        BackendRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName()
                .endsWith("OperationLiveVerticalActivity"));
        LiveFragment channels = LiveFragment.newInstance(new android.os.Bundle());
        // groupId is cleared before the fragment is attached by commitNow.
        channels.groupId = null;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channels).commitNow();
        channels.channels.loadPrograms("tv", true, 2, 1);
        // Waits for two program rows to exist as child views; getChildAt(1) then clicks the second
        // one, and the started LiveActivity must carry the Domain with id tv2 under "data".
        BackendRule.await(() -> channels.channels.listView.getChildCount() == 2);
        channels.channels.listView.getChildAt(1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tv2", ((com.selveno.bdbase.entity.Domain) started.getParcelableExtra("data")).getId());
    }
}
