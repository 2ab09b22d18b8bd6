/*
 * Shows tabbed pages for the user's collection, subscriptions and history, plus channel and
 * journalist tabs when the SDK config enables them. titles and fragments are built in parallel so
 * each index pairs a title with its page. The selected index comes from the "num" extra, lives in
 * currentTab, is saved and restored under the same key, and sets which tab gets the larger font.
 * Both the search field's click and its gaining focus open the web home page.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.MyChannelFragment;
import com.selveno.bdarticles.fragment.MyCollectionFragment;
import com.selveno.bdarticles.fragment.MyHistoryFragment;
import com.selveno.bdarticles.fragment.MyJournalistFragment;
import com.selveno.bdarticles.fragment.MySubscribeFragment;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import font.FontManager;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import statusbar.StatusBarUtil;

/**
 * 用户相关活动
 */
public class UsreActiveActivity extends NeedLoginActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to fragments: index i titles fragment i.
     */
    private String[] titles;
    private LinearLayout pageOut;

    private List fragments;
    private QuickFragmentPageAdapter pagerAdapter;

    private BaseImageView backBtn;
    private EditText searchText;

    /**
     * Index of the selected tab; it sizes the tab fonts.
     */
    private int currentTab;

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Without a "num" extra the first tab, collection, is shown.
            currentTab = getIntent().getIntExtra("num", 0);
        }

        List<String> titleList = new ArrayList<>();
        titleList.add("收藏"); // 0
        titleList.add("订阅"); // 1
        titleList.add("历史"); // 2

        fragments = new ArrayList<>();
        fragments.add(new MyCollectionFragment());
        fragments.add(new MySubscribeFragment());
        fragments.add(new MyHistoryFragment());

        // Optional tabs shift indices: with channel off the journalist tab is 3, with both on it
        // is 4, so callers of launch must use the current order.
        if (ArticleSdkConfig.getInstance().isChannelEnabled()) {
            titleList.add("栏目"); // 3
            fragments.add(new MyChannelFragment());
        }

        if (ArticleSdkConfig.getInstance().isJournalistEnabled()) {
            titleList.add("记者"); // 3/4
            fragments.add(new MyJournalistFragment());
        }

        titles = titleList.toArray(new String[0]);

        backBtn.setOnClickListener(this::onBackClick);
        searchText.setOnClickListener(this::onSearchClick);
        searchText.setOnFocusChangeListener(this::onSearchFocusChange);

        // The offscreen limit of 6 is above the five possible tabs, so every fragment stays alive
        // while switching.
        pagerAdapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(6);
        tabLayout.setViewPager(viewPager);

        // Fonts are applied once before any selection so the starting tab is enlarged.
        updateTabFonts();

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with swipes and taps before restyling.
                currentTab = position;
                updateTabFonts();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Moves to the requested tab after the adapter and listener are set.
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_user_active);

        StatusBarUtil.setTransparent(this);
        // The status bar is made transparent and then given the trans_0 color.
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.tab_viewpager);
        backBtn = findViewById(R.id.back_btn);
        searchText = findViewById(R.id.search_text);
        pageOut = findViewById(R.id.page_out);

        searchText.setTypeface(FontManager.getInstance().getTypeface());
    }

    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onTopInset(int top) {
        // The top inset goes to pageOut's top padding so content sits below the status bar.
        pageOut.setPadding(0,top,0,0);
    }

    private void updateTabFonts() {
        // Every tab is bold; only currentTab gets the select size, the rest the default size, and
        // each tab view must be a TextView for the cast.
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) tabLayout.getTabAt(i);

            tab.setIncludeFontPadding(false);
            tab.setTypeface(FontManager.getInstance().getTypefaceBold());

            if (i == currentTab) {
                tab.setTextSize(getResources().getInteger(R.integer.myTabFontSelect));
            } else {
                tab.setTextSize(getResources().getInteger(R.integer.myTabFontDefault));
            }
        }
    }

    private void onSearchFocusChange(View v, boolean focus) {
        // Runs only on gaining focus.
        if (focus) {
            AppRouter.openWebHome(this);
        }
    }

    @Override
    public void loadAfterLogin() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the tab saved under "num".
        currentTab = savedInstanceState.getInt("num", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("num", currentTab);
    }

    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, UsreActiveActivity.class);
        // A context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("num", tab);
        context.startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        AppRouter.openWebHome(this);
    }
}
