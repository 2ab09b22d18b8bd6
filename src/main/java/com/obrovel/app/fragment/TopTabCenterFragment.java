/*
 * Loads a list of pages for tabId through TabLoader, turns each supported page into a child
 * fragment, and shows them in a ViewPager whose SmartTabLayout tabs come from PageTabAdapter.
 * renderTabs fills pages, fragments, titles and tabInfos in step, so position i in each refers to
 * the same page. tabInfos then drives the header background that updateHeader draws for
 * selectedIndex. A page id passed to setSelectPage before the pages arrive is kept in pendingTabId
 * and applied when renderTabs runs. selectedIndex and tabId are saved in onSaveInstanceState and
 * read back in initArguments.
 */
package com.obrovel.app.fragment;

import app.linemenu.PageTabAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import image.ImageLoader;

import com.obrovel.app.R;
import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import screen.ScreenUtil;

import loader.TabLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import config.AppConfig;
import config.FragmentFactory;

import toast.ToastUtil;

public class TopTabCenterFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public SmartTabLayout tabLayout;
    public CustomViewPager viewPager;
    public NetErrView netErrView;
    public BusyConnectView busyView;
    public List<BaseFragment> fragments;
    public List<String> titles;
    public List<Page> pages;
    public PageTabAdapter tabAdapter;
    /**
     * Keyed by pager position, not page id, so entries line up with fragments and titles.
     */
    public Map<Integer, PageTabAdapter.PageTabInfo> tabInfos;
    public int selectedIndex;
    public RelativeLayout headerLayout;
    public BaseImageView backgroundImage;
    public BaseImageView placeholderImage;
    public RelativeLayout contentLayout;

    /**
     * Passed to TabLoader.load and FragmentFactory.create; replaced by the saved value when state
     * is restored.
     */
    public int tabId = 3;

    public TabLoader tabLoader;
    /**
     * -1 means no page has been requested; renderTabs compares it against page ids.
     */
    public int pendingTabId = -1;

    @Override
    public int getLayout() {
        return R.layout.fragment_home_top_tab_center;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header in sync with both swipes and tab taps.
        selectedIndex = position;
        updateHeader();
    }

    @Override
    public void onPause() {
        if (fragments != null) {
            // Only VideoFragment children get an explicit onPause from this loop.
            for (Fragment fragment : fragments) {
                if (fragment instanceof VideoFragment) {
                    fragment.onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("select_tab", selectedIndex);
        // Both keys are read back in initArguments.
        outState.putInt("tabId", tabId);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 for an absent key, so a state without these keys yields
            // tabId 0 and index 0.
            tabId = savedInstanceState.getInt("tabId");
            selectedIndex = savedInstanceState.getInt("select_tab");
        } else {
            selectedIndex = 0;
        }
    }

    @Override
    public void initData() {
        // Skips the load when the lists already exist on this instance, for example when only the
        // view is being recreated.
        if (titles == null || fragments == null) {
            initTabLoader();
        }
        // Re-evaluates the background scale type each time the content layout is laid out again.
        contentLayout.addOnLayoutChangeListener(this::onHeaderLayoutChanged);
    }

    private void initTabLoader() {
        // The loader and its callback are created once; both retry paths call back in here and
        // reuse them.
        if (tabLoader == null) {
            tabLoader = new TabLoader(getActivity(), this, new TabLoader.TabLoadCallback() {
                @Override
                public void onLoaded(List pages) {
                    renderTabs(pages);
                }
                @Override
                public void onNetError() {
                    netErrView.setVisibility(View.VISIBLE);
                    // Here this is the anonymous callback, so the references point to the retry
                    // methods defined on it below.
                    netErrView.setClickListener(this::onNetErrorRetry);
                }
                @Override
                public void onBusy() {
                    busyView.setVisibility(View.VISIBLE);
                    busyView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注示例媒体观看");
                    busyView.setClickListener(this::onBusyRetry);
                }
                @Override
                public void finish() {

                }
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }
                public final void onNetErrorRetry() {
                    // Starts a fresh load with the same tabId, then hides the error view.
                    initTabLoader();
                    netErrView.setVisibility(View.GONE);
                }
                public final void onBusyRetry() {
                    initTabLoader();
                    busyView.setVisibility(View.GONE);
                }
            });
        }
        // Runs on every call, including retries.
        tabLoader.load(tabId);
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Before the tabs load there are no children, so only this fragment's own flag is set.
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                fragment.setInMain(inMain);
            }
        }
    }

    @Override
    public void setSelectPage(int pageId) {
        // Stored even when pages are already loaded, so a later renderTabs selects this page
        // again.
        pendingTabId = pageId;
        if (pages == null) {
            return;
        }
        // If no page matches, the method falls through and reselects the current selectedIndex.
        for (Page page : pages) {
            if (page.getId() == pageId) {
                selectedIndex = pages.indexOf(page);
                viewPager.setCurrentItem(selectedIndex);
                break;
            }
        }
        viewPager.setCurrentItem(selectedIndex);
        updateHeader();
    }

    private void updateHeader() {
        if (tabAdapter != null) {
            tabAdapter.updateSelected(selectedIndex, this.tabLayout);
            // tabInfos is non-null whenever tabAdapter is, because renderTabs assigns both.
            PageTabAdapter.PageTabInfo tabInfo = tabInfos.get(selectedIndex);
            if (tabInfo != null) {
                double tabRatio = tabInfo.backRatio;
                // A backRatio of 0 is treated as 1, so the division and comparison below get a
                // usable ratio.
                if (tabRatio == 0) {
                    tabRatio = 1;
                }
                // Example: a 1080 by 600 layout has ratio 1.8; with backRatio 1.5 it is wider, so
                // the image is cropped to fill. With height 0, or a ratio at most backRatio, the
                // image is fitted whole.
                if (contentLayout.getHeight() != 0 &&
                        contentLayout.getWidth() * 1.0 / contentLayout.getHeight() > tabRatio) {
                    backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                String background = tabInfo.navBackImg;
                if (!TextUtils.isEmpty(background)) {
                    // Height follows screen width divided by the ratio: width 1080 with ratio 1.5
                    // gives 720.
                    backgroundImage.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth(activity) / tabRatio);
                    ImageLoader.load(activity, background, backgroundImage);
                    placeholderImage.setVisibility(View.INVISIBLE);
                } else {
                    // Without a background image, the view is made square at the screen width and
                    // the placeholder shows instead.
                    backgroundImage.getLayoutParams().height = ScreenUtil.getScreenWidth(activity);
                    placeholderImage.setVisibility(View.VISIBLE);
                    backgroundImage.setImageDrawable(null);
                }
                contentLayout.setBackgroundColor(tabInfo.navBackColor);
                // Records the selected tab's header style in the inherited fields.
                navBackImg = tabInfo.navBackImg;
                navLogoStyle = tabInfo.navLogoStyle;
                navBackColor = tabInfo.navBackColor;
            }
        }
    }

    private void onHeaderLayoutChanged(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Returns early on layout passes before the tabs are rendered, or when the selected
        // position has no info.
        if (tabInfos == null || tabInfos.get(selectedIndex) == null) {
            return;
        }
        PageTabAdapter.PageTabInfo tabInfo = tabInfos.get(selectedIndex);
        double tabRatio = Objects.requireNonNull(tabInfo).backRatio;
        if (tabRatio == 0) {
            tabRatio = 1;
        }
        if (contentLayout.getHeight() != 0 &&
                contentLayout.getWidth() * 1.0 / contentLayout.getHeight() > tabRatio) {
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Falls back to FIT_XY where updateHeader uses FIT_CENTER, so the scale type on screen
            // depends on which of the two ran last.
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * All four collections are replaced with new ones on each load rather than appended to.
     */
    private void renderTabs(List<Page> pageData) {
        pages = new ArrayList<>();
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        tabInfos = new HashMap<>();

        for (Page page : pageData) {
            // Pages whose type is not in AppConfig's supported set get no fragment, tab or
            // position.
            if (!AppConfig.getInstance().supportedTypes.contains(page.getType())) {
                continue;
            }
            // Math.toIntExact throws ArithmeticException for ids outside the int range.
            BaseFragment fragment = FragmentFactory.create(
                    Math.toIntExact(page.getId()),
                    page.getType(), page.getConfig(), tabId);
            // BlankFragment results are dropped as well, so positions count only the kept pages.
            if (fragment instanceof BlankFragment) {
                continue;
            }
            if (fragment instanceof CityFragment) {
                // The size before the add equals this fragment's position after it, so the
                // location callback renames the right tab.
                int finalI = fragments.size();
                ((CityFragment) fragment).setLocationListener(city -> onLocationChanged(finalI, page, city));
            }
            // Each child shares this fragment's autoRefresher and in-main flag.
            fragment.setListener(autoRefresher);
            fragment.setInMain(isInMain());
            fragments.add(fragment);
            titles.add(page.getTitle());
            pages.add(page);
            PageTabAdapter.PageTabInfo pageTabInfo = new PageTabAdapter.PageTabInfo(page.getId(),
                    page.getNavType(), page.getNavImageNor(), page.getNavImageSel(),
                    page.getTitle(), page.getImageRatio(), page.getBackRatio());
            if (page.getNavBackImg() != null) {
                pageTabInfo.navBackImg = page.getNavBackImg();
            }
            if (page.getNavLogoStyle() != null) {
                pageTabInfo.navLogoStyle = page.getNavLogoStyle();
            }
            // Light page types get a fixed light background color instead of the default.
            if (AppConfig.lightTypes.contains(page.getType())) {
                pageTabInfo.navBackColor = Color.parseColor("#F6F6F6");
            }
            // The key is the position just filled by the add above.
            tabInfos.put(fragments.size() - 1, pageTabInfo);
            // If several pages match pendingTabId, the last one wins.
            if (page.getId() == pendingTabId) {
                selectedIndex = fragments.size() - 1;
            }
        }
        // Clamps an index that was restored or requested before the page count was known. For
        // example, a saved 5 with 3 pages becomes 2; with no pages it ends at 0.
        if (selectedIndex > pages.size() - 1) {
            selectedIndex = pages.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabAdapter = new PageTabAdapter(activity,tabInfos, selectedIndex);
        tabAdapter.setColors(-1, -1);
        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles));
        // The custom tab view and pager adapter are set before setViewPager, so the tabs it builds
        // use PageTabAdapter and the current pages.
        tabLayout.setCustomTabView(tabAdapter);
        tabLayout.setViewPager(viewPager);
        updateHeader();
        // Attached after the header is drawn for the initial index; later selections reach
        // onPageSelected.
        tabLayout.setOnPageChangeListener(this);
        viewPager.setCurrentItem(selectedIndex);
    }

    private void onLocationChanged(int index, Page page, String city) {
        // index is the position captured in renderTabs.
        titles.set(index, city);
        View tabView = tabLayout.getTabAt(index);
        // Only a tab view that is a TextView is relabelled directly here.
        if (tabView instanceof TextView) {
            ((TextView) tabView).setText(city);
        }
        // The replacement tab info carries over navBackImg, navLogoStyle and navBackColor set in
        // renderTabs.
        PageTabAdapter.PageTabInfo oldInfo = tabInfos.get(index);
        PageTabAdapter.PageTabInfo newInfo = new PageTabAdapter.PageTabInfo(page.getId(),
                page.getNavType(), page.getNavImageNor(), page.getNavImageSel(),
                city, page.getImageRatio(), page.getBackRatio());
        if (oldInfo != null) {
            newInfo.navBackImg = oldInfo.navBackImg;
            newInfo.navLogoStyle = oldInfo.navLogoStyle;
            newInfo.navBackColor = oldInfo.navBackColor;
        }
        // Overwrites the entry at the same position, then redraws the header with the new info.
        tabInfos.put(index, newInfo);
        updateHeader();
    }

    @Override
    public void initViews(View parent) {
        tabLayout = (SmartTabLayout) parent.findViewById(R.id.tab);
        viewPager = (CustomViewPager) parent.findViewById(R.id.view_pager);
        netErrView = (NetErrView) parent.findViewById(R.id.net_err_view);
        busyView = parent.findViewById(R.id.busy_view);
        headerLayout = (RelativeLayout) parent.findViewById(R.id.header);
        backgroundImage = (BaseImageView) parent.findViewById(R.id.background);
        placeholderImage = (BaseImageView) parent.findViewById(R.id.bg_place_holder);
        contentLayout = (RelativeLayout) parent.findViewById(R.id.out);
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insetsCompat) {
        // Header height includes the status bar inset
        Insets statusBarInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.LayoutParams statusBarLayoutParams = headerLayout.getLayoutParams();
        // Uses the same height rule as SingleTitleFragment's header.
        statusBarLayoutParams.height = statusBarInsets.top + getResources().getDimensionPixelSize(R.dimen.common_header_height) ;
    }
}
