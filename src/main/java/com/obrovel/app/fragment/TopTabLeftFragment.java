/*
 * Hosts a row of top tabs over a view pager, one tab per page that the loader returns for tabId,
 * and draws a header cover image that follows the selected tab. Control runs from initListener to
 * fetchPages. The loader callback there either shows a retry view or passes the page list to
 * setupPages, which builds the child fragments, titles and per-tab style info as parallel lists
 * sharing one index. selectedIndex is the shared state: onPageSelected, setSelectPage and saved
 * instance state write it, and refreshCover reads it to restyle the header.
 */
package com.obrovel.app.fragment;

import app.linemenu.PageTabAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import image.ImageLoader;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.obrovel.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import screen.ScreenUtil;

import loader.TabLoader;
import loader.TabLoader.TabLoadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import config.AppConfig;
import config.FragmentFactory;

import toast.ToastUtil;

/**
 * pages, fragments, titles and the keys of tabInfoMap share one index per shown tab. All of them
 * are null until setupPages runs after the first successful load.
 */
public class TopTabLeftFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public SmartTabLayout tabLayout;
    public ImageView searchButton;

    public CustomViewPager viewPager;
    public TabLoader dataLoader;
    public List<Page> pages;
    public List<BaseFragment> fragments;
    public List<String> titles;
    public Map<Integer, PageTabAdapter.PageTabInfo> tabInfoMap;
    public PageTabAdapter tabView;
    public NetErrView netErrView;
    public BusyConnectView busyView;
    public RelativeLayout headerLayout;
    public BaseImageView coverImage;
    public BaseImageView coverPlaceholder;
    public RelativeLayout coverContainer;

    /**
     * Position of the current tab. Written by setupPages, setSelectPage, onPageSelected and
     * restored state; read by refreshCover and the cover layout listener.
     */
    public int selectedIndex = 0;
    /**
     * Id passed to the loader. It stays 2 unless an argument or saved state gives another value.
     */
    public int tabId = 2;
    /**
     * Page id requested through setSelectPage, with -1 meaning none. It is kept so that a request
     * made before the pages arrive is applied when setupPages runs.
     */
    public int pendingSelectId = -1;

    @Override
    public void onInsetsChanged(WindowInsetsCompat windowInsets) {
        Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        // The header grows by the top system-bar inset so its content sits below the status bar.
        // For example, a 24 px inset plus a 48 px header dimension gives 72 px.
        headerLayout.getLayoutParams().height = systemBars.top + getResources().getDimensionPixelSize(R.dimen.common_header_height);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_home_top_tab_left;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the keys written in onSaveInstanceState. On a fresh start only the index is
        // reset, and tabId keeps its default or argument value.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
            selectedIndex = savedInstanceState.getInt("select_tab");
        } else {
            selectedIndex = 0;
        }
    }

    @Override
    public void onPause() {
        // Only VideoFragment children are paused here, before this fragment's own onPause.
        // fragments is null until the pages load.
        if (this.fragments != null) {
            for (Fragment f : this.fragments) {
                if (f instanceof VideoFragment) {
                    f.onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in onCreate.
        savedInstanceState.putInt("select_tab", selectedIndex);
        savedInstanceState.putInt("tabId", tabId);
    }

    @Override
    public void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.pager);
        searchButton = view.findViewById(R.id.search_image_view);

        netErrView = view.findViewById(R.id.net_error_view);
        busyView = view.findViewById(R.id.busy_view);
        headerLayout = view.findViewById(R.id.header_layout);
        coverImage = view.findViewById(R.id.header_cover_image);
        coverPlaceholder = view.findViewById(R.id.header_cover_placeholder);
        coverContainer = view.findViewById(R.id.header_cover_container);
    }

    @Override
    public void initArguments(Bundle args) {
        if (args != null) {
            tabId = args.getInt("tabId");
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        searchButton.setOnClickListener(this);
        // Pages are requested only while the lists are still null, so a call after a load does not
        // fetch again.
        if (titles == null || fragments == null) {
            fetchPages();
        }
        // Re-picks the cover scale type on each layout pass, because the container's width and
        // height are only known after layout.
        coverContainer.addOnLayoutChangeListener((v, left, top, right, bottom,
                                                  oldLeft, oldTop, oldRight, oldBottom) -> {
            onCoverLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    private void fetchPages() {
        // Each call, including each retry, creates a new loader and callback; results come back
        // through the callback methods below.
        dataLoader = new TabLoader(activity, this, new TabLoadCallback() {
            // A retry reloads first and then hides the error view that offered it.
            private void retryAfterNetError() {
                fetchPages();
                netErrView.setVisibility(View.GONE);
            }

            private void retryAfterBusy() {
                fetchPages();
                busyView.setVisibility(View.GONE);
            }

            @Override
            public void onBusy() {
                // The busy view and the network-error view each offer a click that runs fetchPages
                // again.
                busyView.setVisibility(View.VISIBLE);
                busyView.setClickListener(() -> retryAfterBusy());
            }

            @Override
            public void onNetError() {
                netErrView.setVisibility(View.VISIBLE);
                netErrView.setClickListener(() -> retryAfterNetError());
            }

            @Override
            public void error(int code, String message) {
                // Other errors only show the message as a toast; no retry view appears.
                ToastUtil.show(message);
            }

            @Override
            public void onLoaded(List pages) {
                // This is the raw list from the loader; setupPages treats its items as Page.
                setupPages(pages);
            }

            @Override
            public void finish() {
            }
        });
        dataLoader.load(tabId);
    }

    private void setupPages(List<Page> pages) {
        // Each call replaces all four collections, so a reload rebuilds the tabs from scratch.
        this.pages = new ArrayList<>();
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        tabInfoMap = new HashMap<>();

        // 根据模块类型创建fragment
        int count = 0;
        // A page is skipped when its type is not in supportedTypes or when the factory returns a
        // BlankFragment. count advances only for kept pages: with pages A, B (unsupported) and C,
        // C gets index 1, so the lists and map keys stay aligned.
        for (Page page : pages) {
            if (!AppConfig.getInstance().supportedTypes.contains(page.getType())) {
                continue;
            }
            BaseFragment f = FragmentFactory.create(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), tabId);
            // The index is captured before count++ so that the location callback later renames the
            // right tab.
            if (f instanceof BlankFragment) {
                continue;
            } else if (f instanceof CityFragment) {
                // 监听定位之后刷新当前标题
                int index = count;
                ((CityFragment) f).setLocationListener(title -> onLocationChanged(index, page, title));
            }
            // Each child gets the shared autoRefresher listener and the current in-main flag,
            // which setInMain keeps in step afterwards.
            f.setListener(autoRefresher);
            f.setInMain(isInMain());

            fragments.add(f);
            titles.add(page.getTitle());
            this.pages.add(page);

            PageTabAdapter.PageTabInfo info = new PageTabAdapter.PageTabInfo(
                    page.getId(), page.getNavType(), page.getNavImageNor(),
                    page.getNavImageSel(), page.getTitle(),
                    page.getImageRatio(), page.getBackRatio()
            );
            // The back image and logo style are copied only when present.
            if (page.getNavBackImg() != null) {
                info.navBackImg = page.getNavBackImg();
            }
            if (page.getNavLogoStyle() != null) {
                info.navLogoStyle = page.getNavLogoStyle();
            }
            // Light page types get a fixed light-grey header background.
            if (AppConfig.lightTypes.contains(page.getType())) {
                info.navBackColor = Color.parseColor("#F6F6F6");
            }

            tabInfoMap.put(count, info);
            // When a pending id from setSelectPage matches a kept page, it overrides the restored
            // index.
            if (page.getId() == pendingSelectId) {
                selectedIndex = count;
            }
            count++;
        }

        // Clamps the index into range; for example, a saved index of 5 with three kept pages
        // becomes 2. With no kept pages, the second check sets it to -1.
        if (selectedIndex < 0)
            selectedIndex = 0;
        if (selectedIndex > this.pages.size() - 1)
            selectedIndex = this.pages.size() - 1;
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        tabView = new PageTabAdapter(activity, tabInfoMap, selectedIndex);
        tabView.setTabSize(-1, -1);

        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles));
        // The custom tab view is set before setViewPager, which creates the tabs from the pager's
        // adapter.
        tabLayout.setCustomTabView(tabView);
        tabLayout.setViewPager(viewPager);
        // Styles the cover for the selected index before the page listener is attached and before
        // the pager moves to that index.
        refreshCover();
        tabLayout.setOnPageChangeListener(this);
        // Moves to the chosen tab last, once the adapter and the tabs exist.
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Replaces the title at that position, in the tab too, and rebuilds the tab info with the new
     * title. navBackImg, navLogoStyle and navBackColor set in setupPages are carried over.
     */
    private void onLocationChanged(int position, Page page, String title) {
        titles.set(position, title);
        View tab = tabLayout.getTabAt(position);
        // Only a tab view that is itself a TextView gets its text changed; other tab views are
        // left as they are.
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
        PageTabAdapter.PageTabInfo old = tabInfoMap.get(position);
        PageTabAdapter.PageTabInfo info = new PageTabAdapter.PageTabInfo(
                page.getId(), page.getNavType(), page.getNavImageNor(),
                page.getNavImageSel(), title,
                page.getImageRatio(), page.getBackRatio()
        );
        if (old != null) {
            info.navBackImg = old.navBackImg;
            info.navLogoStyle = old.navLogoStyle;
            info.navBackColor = old.navBackColor;
        }
        tabInfoMap.put(position, info);
        // Restyles the header in case the renamed tab is the selected one.
        refreshCover();
    }

    @Override
    public void setInMain(boolean in) {
        super.setInMain(in);
        // Passes the flag down once the children exist; before loading, setupPages applies it as
        // it creates each child.
        if (fragments != null) {
            for (BaseFragment f : fragments) {
                f.setInMain(in);
            }
        }
    }

    @Override
    public void setSelectPage(int id) {
        // Stored first so that setupPages can still apply the id if the pages are not loaded yet.
        pendingSelectId = id;
        // page数据可能没有加载
        if (pages == null) {
            return;
        }
        // Matches the id against kept pages only. If nothing matches, the pager stays on the
        // current selectedIndex.
        for (Page p : pages) {
            if (p.getId().longValue() == id) {
                selectedIndex = pages.indexOf(p);
                viewPager.setCurrentItem(selectedIndex);
                break;
            }
        }
        viewPager.setCurrentItem(selectedIndex);
        refreshCover();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps selectedIndex in step with swipes and tab taps so the cover follows the visible
        // page.
        selectedIndex = position;
        refreshCover();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void onCoverLayoutChanged(View v, int l, int t, int r, int b,
                                      int oldL, int oldT, int oldR, int oldB) {
        // Does nothing before setupPages has filled tabInfoMap.
        if (tabInfoMap != null && tabInfoMap.get(selectedIndex) != null) {
            PageTabAdapter.PageTabInfo info = tabInfoMap.get(selectedIndex);
            double ratio = Objects.requireNonNull(info).backRatio;
            // A back ratio of 0 is treated as 1.
            ratio = ratio == 0 ? 1 : ratio;
            // When the container is wider than the image ratio, the image is cropped to fill. For
            // example, 1080x540 gives 2.0, which is above a ratio of 1.5, so CENTER_CROP is used.
            // A zero height falls through to FIT_XY.
            if (coverContainer.getHeight() != 0 && coverContainer.getWidth() * 1.0 / coverContainer.getHeight() > ratio) {
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    private void refreshCover() {
        // tabView is null until setupPages runs, so calls before the first load do nothing.
        if (tabView != null) {
            tabView.updateSelected(selectedIndex, tabLayout);
            PageTabAdapter.PageTabInfo info = tabInfoMap.get(selectedIndex);
            if (info != null) {
                double ratio = info.backRatio;
                ratio = ratio == 0 ? 1 : ratio;
                // Uses the same width-to-height test as the layout listener, but the fallback here
                // is FIT_CENTER.
                if (coverContainer.getHeight() != 0 && coverContainer.getWidth() * 1.0 / coverContainer.getHeight() > ratio) {
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                String backImg = info.navBackImg;
                if (!TextUtils.isEmpty(backImg)) {
                    // The image height follows the ratio across the screen width; for example, a
                    // 1080 px screen and a ratio of 1.5 give 720 px.
                    coverImage.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth(activity) / ratio);
                    ImageLoader.load(activity, backImg, coverImage);
                    coverPlaceholder.setVisibility(View.INVISIBLE);
                } else {
                    // Without a back image, the image gets a square screen-width height and is
                    // cleared, and the placeholder is shown.
                    coverImage.getLayoutParams().height = ScreenUtil.getScreenWidth(activity);
                    coverPlaceholder.setVisibility(View.VISIBLE);
                    coverImage.setImageDrawable(null);
                }
                coverContainer.setBackgroundColor(info.navBackColor);

                // Copies the selected tab's style into navBackImg, navLogoStyle and navBackColor.
                navBackImg = info.navBackImg;
                navLogoStyle = info.navLogoStyle;
                navBackColor = info.navBackColor;
            }
        }
    }

    private void openSearch() {
        Intent intent = new Intent(activity, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the search button is handled.
        if (view == searchButton) {
            openSearch();
        }
    }
}
