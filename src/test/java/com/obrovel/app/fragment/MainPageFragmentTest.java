/*
 * Hosts the main-page fragment against the test backend and checks the header image, the channel
 * tabs, the first channel's feed, and how locally stored channels are merged with what the server
 * sends. The static helpers are shared with the other fragment tests in this package: host
 * attaches a fragment with a tabId argument to a fresh AppCompatActivity, tabTitles reads the
 * first tab labels, and row and shows find a laid-out article row by title. Waits go through
 * BackendRule.await because data arrives asynchronously.
 */
package com.obrovel.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovel.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.home.HeadBackgroundPresenter;
import backend.BackendRule;
import screen.ScreenUtil;
import channel.ChannelDao;
import json.GsonHolder;
import com.selveno.bdelements.entity.Page;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Builds a resumed AppCompatActivity, puts tabId in the fragment arguments and adds it with
     * commitNow, so its view exists on return; arguments must be set before the transaction.
     */
    static AppCompatActivity host(BaseFragment fragment, int tabId) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Returns at most count titles and stops at the first missing tab, so matching a three-item
     * list with count 4 also proves there is no fourth tab.
     */
    static List<String> tabTitles(SmartTabLayout tabs, int count) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count && tabs.getTabAt(i) != null; i++) {
            titles.add(((TextView) tabs.getTabAt(i)).getText().toString());
        }
        return titles;
    }

    static boolean shows(RecyclerView list, String title) {
        return row(list, title) != null;
    }

    /** The shown row of the article titled title, or null. */
    static View row(RecyclerView list, String title) {
        // Only rows laid out as children are searched, so an off-screen article gives null; a null
        // list also gives null, letting await conditions call this before the list exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Every row must contain an article_title view; other row kinds are not skipped.
            TextView text = list.getChildAt(i).findViewById(R.id.article_title);
            if (title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void headerChannelTabsAndTheSelectedChannelsFeedComeFromTheBackend() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Fetches the header data first and waits for a saved file path, so the fragment finds a
        // header image when created.
        new HeadBackgroundPresenter(app, null, null).requestHeadData();
        BackendRule.await(() -> !HeadBackgroundPresenter.loadSaved(app).getFilePath().isEmpty());
        MainPageFragment fragment = new MainPageFragment();
        host(fragment, 1);
        android.view.View head = fragment.getView().findViewById(R.id.head_view);
        // Height is screen width times 300/750 in integer arithmetic; a 1080 px wide screen gives
        // 1080*300/750 = 432 px.
        assertEquals(ScreenUtil.getScreenWidth(app) * 300 / 750, head.getLayoutParams().height);
        assertTrue(((android.widget.ImageView) head.findViewById(R.id.head_bg)).getDrawable() != null);
        SmartTabLayout tabs = fragment.getView().findViewById(R.id.tab);
        // the unsupported page type 99 gets no tab; the local channel is titled with its city
        BackendRule.await(() -> tabTitles(tabs, 4).equals(List.of("推荐", "城区", "视频")));
        BackendRule.await(() -> shows(fragment.getView().findViewById(R.id.article_list), "全市重点项目集中开工"));

        // a tap opens the article by its type (a text article here)
        row(fragment.getView().findViewById(R.id.article_list), "全市重点项目集中开工").performClick();
        // Started activities are read from the application's shadow.
        Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        // The article travels as a Parcelable extra named data; client content id 101 identifies
        // the tapped article.
        assertEquals("101", ((Article) opened.getParcelableExtra("data")).getClientContentId());
    }

    @Test
    public void storedChannelsFollowTheBackendAndKeepTheUsersChoice() throws Exception {
        // the user removed "视频" before; the backend no longer has "旧频道"
        ChannelDao dao = new ChannelDao(org.robolectric.RuntimeEnvironment.getApplication());
        Page old = gson("{id: 99, type: 1, title: '旧频道', commended: 1}");
        Page video = gson("{id: 13, type: 4, title: '视频', commended: 0}");
        // Seeds the store before the fragment is created, so its first merge sees these two pages.
        dao.add(old, video);
        MainPageFragment fragment = new MainPageFragment();
        host(fragment, 1);
        SmartTabLayout tabs = fragment.getView().findViewById(R.id.tab);
        BackendRule.await(() -> tabs.getTabAt(0) != null);
        // Waiting for two tabs, not just the first, gives the merge time to finish; the removed
        // video channel does not return as a tab.
        BackendRule.await(() -> tabTitles(tabs, 4).size() == 2);
        assertEquals("推荐", tabTitles(tabs, 4).get(0));
        List<Long> stored = new ArrayList<>();
        for (Page page : dao.getAll()) {
            stored.add(page.getId());
        }
        // The removed channel stays stored, keeping the user's choice, while the page the server
        // dropped is deleted.
        assertTrue(stored.contains(13L) && !stored.contains(99L));
    }

    private static Page gson(String text) {
        // Parses through the app's shared Gson, which here reads the unquoted keys and single
        // quotes of these seeds.
        return GsonHolder.getInstance().getGson().fromJson(text, Page.class);
    }
}
