/*
 * Builds a tabbed circle screen from two remote loads run one after the other: circle tabs first,
 * then configured pages, and only then is the pager wired to the tab strip. The tab loader's
 * finish callback starts the page loader, and the page loader's finish callback builds the
 * adapter, so fragments, tabTitles and tabTypes are filled in that order and stay index-aligned.
 * selectedTab is shared by the saved state, the "sel" argument, page changes and the add button.
 * The add button uses the selected tab's type to decide which publishing options to offer. Child
 * fragments receive this fragment's attach, detach and in-main state.
 */
package com.obrovel.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.obrovel.app.R;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdregion.activity.CircleSearchActivity;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregion.entity.Tab;
import com.selveno.bdregion.fragment.RegionFollowFragment;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdregionlive.activity.LivePushActivity;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdshop.fragment.NoShopFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.BottomSelectDialogWithPic;
import com.selveno.bdviews.entity.OptionItem;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import shop.ShopUtil;
import shop.ShopConfigPresenter;
import page.PageLoader;
import config.AppConfig;
import config.FragmentFactory;
import anchor.AnchorHelper;
import helper.ViewHelper;
import toast.ToastUtil;
import circle.CircleTabLoader;
import app.router.AppRouter;
import dialog.select.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import event.UserInfoEvent;

public class RegionCircleMainFragment extends BaseFragment {

    /**
     * Set from the anchor type in initData, where type 1 marks primary and any other anchor type
     * marks secondary; either flag unlocks the live options in the add dialog.
     */
    private boolean isAnchorPrimary;
    private boolean isAnchorSecondary;
    private ViewHelper helper;
    /**
     * Index into the three parallel lists for the page on screen; a fresh start uses 1, which is
     * the first loaded tab after the follow tab inserted at index 0.
     */
    private int selectedTab;

    /**
     * Passed both to the page loader and to FragmentFactory for every page fragment, so both calls
     * always use the same source value.
     */
    private int pageSource = 3;

    private BottomSelectDialogWithPic photoDialog;
    private PreviewEditBottomWindow previewWindow;

    private RelativeLayout headerLayout;
    private SmartTabLayout tabLayout;
    private CustomViewPager viewPager;
    private BaseImageView addButton;
    private LinearLayout emptyContainer;
    private BaseImageView searchButton;

    private CircleTabLoader tabLoader;
    private PageLoader pageLoader;

    /**
     * Parallel lists where index i of each describes the same pager page; tab entries store the
     * loaded tab type, while page entries store -99.
     */
    private List<BaseFragment> fragments;
    private List<String> tabTitles;
    private List<Integer> tabTypes;

    /**
     * Tab type requested through the "sel" argument, or -1 for none; it is matched against each
     * loaded tab's type, not its position.
     */
    private int pendingSelect = -1;
    private String anchorId;

    @Override
    public int getLayout() {
        return R.layout.fragment_region_circle_main;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each child fragment built so far also gets onAttach with the same context.
        if (fragments != null) {
            for (BaseFragment f : fragments) f.onAttach(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the index written under "select_tab" by onSaveInstanceState.
            selectedTab = savedInstanceState.getInt("select_tab");
        } else {
            selectedTab = 1;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (fragments != null) {
            for (BaseFragment f : fragments) f.onDetach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new UserInfoEvent is posted on every resume for subscribers of the default bus.
        EventBus.getDefault().post(new UserInfoEvent());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("select_tab", selectedTab);
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            // A missing key yields -1, which behaves the same as having no argument.
            pendingSelect = arguments.getInt("sel", -1);
        }
    }

    @Override
    public void initViews(View v) {
        headerLayout = v.findViewById(R.id.top_relative);
        tabLayout = v.findViewById(R.id.tablayout);
        viewPager = v.findViewById(R.id.tab_viewpager);
        addButton = v.findViewById(R.id.camera);
        emptyContainer = v.findViewById(R.id.out);
        searchButton = v.findViewById(R.id.search);
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insets) {
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int heightPX = getResources().getDimensionPixelSize(R.dimen.common_header_height);
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        // Header height is the common header dimension plus the status-bar inset, and the same
        // inset becomes top padding; for example a 48 px header with a 24 px inset becomes 72 px
        // tall with 24 px of padding.
        lp.height = heightPX + systemInsets.top;
        headerLayout.setPadding(0, systemInsets.top, 0, 0);
    }

    @Override
    public void selectSub(int currentSel) {
        // Negative types and calls made before tabs load are ignored; otherwise the type is mapped
        // to its index, e.g. tabTypes [-1, 0, 3, 4] with currentSel 3 gives index 2, and an
        // unmatched type leaves the previous index.
        if (currentSel < 0 || tabTypes == null) return;
        for (int i = 0; i < tabTypes.size(); i++) {
            if (currentSel == tabTypes.get(i)) {
                selectedTab = i;
                break;
            }
        }
        viewPager.setCurrentItem(selectedTab, false);
    }

    private void updateTabStyles() {
        for (int idx = 0; idx < tabTitles.size(); idx++) {
            // The selected tab is drawn at 18 bold and the rest at 16 regular; each tab view is
            // cast to TextView, so the tab strip must create text tabs.
            View tabView = tabLayout.getTabAt(idx);
            if (idx == selectedTab) {
                ((android.widget.TextView) tabView).setTextSize(18);
                ((android.widget.TextView) tabView).setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            } else {
                ((android.widget.TextView) tabView).setTextSize(16);
                ((android.widget.TextView) tabView).setTypeface(android.graphics.Typeface.DEFAULT);
            }
        }
    }

    private void setupPager() {
        // The adapter is given the same list instances, so a later fragments.set followed by
        // notifyDataSetChanged swaps a page in place.
        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, tabTitles));
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        updateTabStyles();
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Keeping selectedTab in step with swipes lets the add button and saved state use
                // the page the user is actually on.
                selectedTab = position;
                updateTabStyles();
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Skips an index past the loaded pages; for example a default of 1 with only the follow
        // tab loaded (size 1) leaves the pager at 0.
        if (selectedTab < fragments.size()) {
            viewPager.setCurrentItem(selectedTab, false);
        }
    }

    @Override
    public void initListener() {}

    @Override
    public void initData() {
        // Anchor status is read once here; showPhotoDialog reads it again before building its
        // options.
        Anchor anchor = AnchorHelper.getAnchor(activity);
        if (anchor != null && anchor.getAnchor()) {
            if (anchor.getType() == 1) isAnchorPrimary = true;
            else isAnchorSecondary = true;
            anchorId = anchor.getId();
        }

        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTypes = new ArrayList<>();
        helper = new ViewHelper() {};

        tabLoader = new CircleTabLoader(new CircleTabLoader.CircleTabCallback() {
            @Override
            public void onTabsLoaded(List tabs) {
                // The follow tab is prepended with type -1, so it is always index 0 and maps to
                // RegionFollowFragment below.
                Tab followTab = new Tab();
                followTab.setId("guanzhu");
                followTab.setType(-1);
                followTab.setName("关注");
                tabs.add(0, followTab);

                for (int i = 0; i < tabs.size(); i++) {
                    Tab item = (Tab) tabs.get(i);
                    // Matching is by type with no break, so when several tabs share the requested
                    // type the last one wins.
                    if (pendingSelect >= 0 && pendingSelect == item.getType()) {
                        selectedTab = i;
                    }
                    BaseFragment fr;
                    // Type -1 gives the follow page, 0 and 4 use creators registered in AppConfig
                    // with a blank fallback, 3 gives the shop page, and any other type gives a
                    // blank page.
                    switch (item.getType()) {
                        case -1:
                            fr = new RegionFollowFragment();
                            break;
                        case 0: {
                            AppConfig.RegionCircleCreator creator = AppConfig.getInstance().getRegionCircleCreator();
                            if (creator != null) {
                                fr = creator.createFragment(new Bundle());
                            } else {
                                fr = new BlankFragment();
                            }
                            break;
                        }
                        case 3: {
                            String shopId = ShopUtil.getShopId(activity);
                            // Without a shop id a placeholder is shown; its retry fetches the shop
                            // config, saves it, and replaces the placeholder with a link fragment
                            // for the shop front.
                            if (shopId == null) {
                                fr = new NoShopFragment();
                                ((NoShopFragment) fr).setRetryListener(new NoShopFragment.RetryListener() {
                                    @Override
                                    public void retry() {
                                        ShopConfigPresenter presenter = new ShopConfigPresenter(activity, new ShopConfigPresenter.ShopConfigCallback() {
                                            @Override
                                            public void onConfigLoaded(ShopConfigure config) {
                                                ShopUtil.saveShopConfig(activity, config);
                                                // Обновляем фрагмент магазина
                                                String url = config.getShop_front();
                                                LinkFragment fr = new LinkFragment();
                                                JSONObject params = new JSONObject();
                                                try {
                                                    params.put("link", url);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                Bundle args = new Bundle();
                                                args.putString("config", params.toString());
                                                fr.setArguments(args);
                                                // Обновляем вкладку
                                                int tabIdx = -1;
                                                // Looks for the first placeholder; index 0 always
                                                // holds the follow tab, so a shop tab is found at 1
                                                // or later and passes the tabIdx > 0 check.
                                                for (int j = 0; j < fragments.size(); j++) {
                                                    if (fragments.get(j) instanceof NoShopFragment) {
                                                        tabIdx = j;
                                                        break;
                                                    }
                                                }
                                                if (tabIdx > 0) {
                                                    fragments.set(tabIdx, fr);
                                                    if (viewPager.getAdapter() != null) {
                                                        viewPager.getAdapter().notifyDataSetChanged();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void error(int code, String msg) {}
                                        });
                                        presenter.request(null, null);
                                    }
                                });
                            } else {
                                fr = new LinkFragment();
                                // The link fragment reads a JSON string under "config" whose
                                // "link" key holds the page address.
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("link", ShopUtil.getShopFront(activity));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Bundle args = new Bundle();
                                args.putString("config", params.toString());
                                fr.setArguments(args);
                            }
                            break;
                        }
                        case 4: {
                            AppConfig.LiveCreator creator = AppConfig.getInstance().getRegionLiveCreator();
                            if (creator != null) {
                                fr = creator.createFragment(new Bundle());
                            } else {
                                fr = new BlankFragment();
                            }
                            break;
                        }
                        default:
                            fr = new BlankFragment();
                            break;
                    }
                    // Every tab fragment shares autoRefresher and is marked as in-main regardless
                    // of this fragment's own state.
                    fr.setListener(autoRefresher);
                    fr.setInMain(true);
                    fragments.add(fr);
                    tabTitles.add(item.getName());
                    tabTypes.add(item.getType());
                }
            }

            @Override
            public void onNetError() {
                // The error view fills emptyContainer; retry restarts the tab load and removes
                // that same view.
                NetErrView err = new NetErrView(activity);
                err.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        tabLoader.load();
                        emptyContainer.removeView(err);
                    }
                });
                emptyContainer.addView(err, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Tab loading chains into page loading, so page fragments are appended after the
                // tab fragments.
                pageLoader.load(pageSource);
            }
        }, this, activity);

        pageLoader = new PageLoader(activity, this, new PageLoader.PageLoadCallback() {
            @Override
            public void onPagesLoaded(List pages) {
                // FragmentFactory may return null, and such pages add no title or type, which
                // keeps the three lists aligned.
                for (int i = 0; i < pages.size(); i++) {
                    Page page = (Page) pages.get(i);
                    // Math.toIntExact throws ArithmeticException if the page id does not fit in an
                    // int.
                    BaseFragment fr = FragmentFactory.create(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), pageSource);
                    if (fr != null) {
                        fr.setListener(autoRefresher);
                        // Page fragments copy this fragment's current in-main state, unlike tab
                        // fragments, which always get true.
                        fr.setInMain(isInMain());
                        fragments.add(fr);
                        tabTitles.add(page.getTitle());
                        // The -99 marker is negative, so selectSub never selects these pages and
                        // showPhotoDialog offers no options on them.
                        tabTypes.add(-99);
                    }
                }
            }

            @Override
            public void onNetError() {
                NetErrView err = new NetErrView(activity);
                err.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        pageLoader.load(pageSource);
                        emptyContainer.removeView(err);
                    }
                });
                // This error view is added with default layout params, unlike the tab error view.
                emptyContainer.addView(err);
            }

            @Override
            public void onEmpty() {}

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // The pager is built only after the page load finishes, which in turn starts only
                // after the tab load finishes.
                setupPager();
            }
        });

        // Starts the chain; the button listeners below are attached regardless of how the load
        // ends.
        tabLoader.load();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleSearchActivity.start(activity);
            }
        });
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        if (fragments != null) {
            // Pushes the new in-main state down to every child built so far.
            for (BaseFragment fr : fragments) {
                fr.setInMain(inMain);
            }
        }
    }

    @Override
    public void showPhotoDialog() {
        // Returns when the selected index has no entry yet, for example before any tabs have
        // loaded.
        if (activity == null || tabTypes.size() <= selectedTab) return;
        // Users who are not logged in go to login instead of the dialog.
        if (!UserStore.isLogin(activity)) {
            AppRouter.toLogin(activity);
            return;
        }
        Anchor anchor = AnchorHelper.getAnchor(activity);
        if (anchor != null && anchor.getAnchor()) {
            // Here only type 1 is primary and only types 0 and 2 are secondary, while other types
            // clear both; when the user is not an anchor, the flags keep their earlier values.
            isAnchorPrimary = anchor.getType() == 1;
            isAnchorSecondary = anchor.getType() == 0 || anchor.getType() == 2;
            anchorId = anchor.getId();
        }
        if (activity == null || tabTypes == null || tabTypes.isEmpty()) return;
        // The dialog is built once and reused; its options and click listener are replaced on
        // every call.
        if (photoDialog == null) {
            photoDialog = new BottomSelectDialogWithPic(activity, 17, 0);
        }
        List<OptionItem> options = new ArrayList<>();
        // Only type 0 (album and shoot, ids 1 and 2) and type 4 (live and preview, ids 5 and 6,
        // anchors only, otherwise a toast) show the dialog; the follow, shop and page tabs return
        // silently.
        switch (tabTypes.get(selectedTab)) {
            case 0:
                options.add(new OptionItem(1, "相册", "从相册选择", R.mipmap.circle_select_album));
                options.add(new OptionItem(2, "拍摄", "拍摄视频", R.mipmap.cirle_select_shoot));
                break;
            case 4:
                if (isAnchorPrimary || isAnchorSecondary) {
                    options.add(new OptionItem(5, "直播", "发起直播", R.mipmap.circle_select_push));
                    options.add(new OptionItem(6, "预告", "设置预告", R.mipmap.circle_select_preview));
                } else {
                    ToastUtil.show("对不起，您没有直播权限");
                    return;
                }
                break;
            default:
                return;
        }
        photoDialog.setData(options);
        photoDialog.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                photoDialog.dismiss();
                // Ids 1 and 2 open the room home in mode 0 or 1, while 5 and 6 recheck the anchor
                // flags before starting the live push or the preview window.
                switch (type) {
                    case 1:
                        AppRouter.openRoomHome(activity, 0);
                        break;
                    case 2:
                        AppRouter.openRoomHome(activity, 1);
                        break;
                    case 5:
                        if (isAnchorPrimary || isAnchorSecondary) {
                            LivePushActivity.start(activity);
                        } else {
                            ToastUtil.show("请先开通直播间");
                        }
                        break;
                    case 6:
                        if (isAnchorPrimary || isAnchorSecondary) {
                            showPreviewDialog();
                        } else {
                            ToastUtil.show("请先开通直播间");
                        }
                        break;
                }
            }
        });
        photoDialog.show();
    }

    private void showPreviewDialog() {
        if (activity == null) return;
        // The window is built once with the anchorId known at that moment; later calls reuse it
        // through update(null).
        if (previewWindow == null) {
            previewWindow = new PreviewEditBottomWindow(activity, anchorId, null);
        } else {
            previewWindow.update(null);
        }
        previewWindow.show();
    }
}
