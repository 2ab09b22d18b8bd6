/*
 * Shows the home page as a tab strip and pager of channel fragments, with a search entry, a
 * rotating hot-search hint, a camera menu and a channel editor. Initial loading starts in
 * initData, or in onResume if it never began: PageInitLoader fetches server tabs, and syncChannels
 * merges them into the local ChannelDao store. loadPages then reads the stored channels back and,
 * on the main thread, createFragments and setupViewPager rebuild the tabs. The fields channels,
 * fragments and titles are index-aligned and rebuilt together. selectedTab is clamped against
 * channels before every setCurrentItem call. The camera button goes through a permission check
 * before its menu opens, and a channel edit result rebuilds the pager.
 */
package com.obrovel.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import iothread.IoScheduler;

import channel.ChannelDao;
import channel.ChannelLoader;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;
import com.selveno.bdelements.entity.search.HotSearch;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.obrovel.app.R;
import com.obrovel.app.entity.HeadData;
import com.obrovel.app.view.CameraMenuWindow;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import config.AppConfig;
import config.FragmentFactory;

import data.HotSearchApi;
import data.PageInitLoader;

import dialog.LoadingDialog;

import app.home.HeadBackgroundPresenter;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mainthread.MainScheduler;

import network.ApiClient;
import network.ResultObserver;

import permission.PermissionUtils;

import dispose.AutoDisposeHelper;
import autodispose2.SingleSubscribeProxy;

import screen.ScreenUtil;

import settings.AppSettingsIntent;

import app.settings.AppSettings;

import toast.ToastUtil;

/**
 * Acts as the click listener for the camera, channel edit and search views, and tells them apart
 * by object identity in onClick.
 */
public class MainPageFragment2 extends BaseFragment implements View.OnClickListener {
    public SmartTabLayout tabLayout;
    public CustomViewPager viewPager;
    public BaseImageView editChannelButton;
    public BaseImageView cameraButton;
    public EditText searchEdit;
    public LinearLayout contentContainer;
    public BaseImageView headerImage;
    public BaseImageView scanButton;
    public ViewFlipper hotSearchFlipper;
    public QuickFragmentPageAdapter pageAdapter;
    /**
     * Holds one title per channel, in channel order; createFragments builds it together with
     * fragments, and updateTabStyles walks it to style each tab.
     */
    public List titles;
    public List fragments;
    public List channels;
    /**
     * A null value means initial loading has not started or ended in error, and onResume uses that
     * to decide whether to start it again.
     */
    public PageInitLoader pageInitLoader;
    public RelativeLayout headerLayout;
    /**
     * Comes from the arguments or saved state and is passed both to PageInitLoader.load and to
     * every child fragment that FragmentFactory creates.
     */
    public int tabId;
    /**
     * Index into channels for the current tab; the server init value, page selection and channel
     * edit results all set it, and it survives recreation through onSaveInstanceState.
     */
    public int selectedTab;

    private void initViews() {
        this.cameraButton.setOnClickListener(this);
        this.editChannelButton.setOnClickListener(this);
        this.searchEdit.setOnClickListener(this);
        // Focus opens search as a click does, so either path into the field starts SearchActivity.
        this.searchEdit.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
        this.searchEdit.setVisibility(View.GONE);
        this.hotSearchFlipper.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.home2_scan_button_height));
        // The values 14 and 12 are the RelativeLayout rule constants CENTER_HORIZONTAL and
        // ALIGN_PARENT_BOTTOM, so the scan button is centred at the bottom of its parent.
        layoutParams.addRule(14);
        layoutParams.addRule(12);
        // Lifts the scan button above the bottom edge by the common header height.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.common_header_height);
        this.scanButton.setLayoutParams(layoutParams);
    }

    private void loadInitialPages() {
        // Returning here leaves pageInitLoader null, so the next onResume tries again.
        if (this.activity == null) {
            return;
        }
        this.pageInitLoader = new PageInitLoader(this.activity, this, new PageInitLoader.PageInitCallback() {
            // Tapping the busy view retries the init load with the same tabId and removes the
            // overlay; hideNetErrView below does the same for the error view.
            private void hideBusyView(BusyConnectView busyConnectView) {
                MainPageFragment2.this.pageInitLoader.load(MainPageFragment2.this.tabId);
                MainPageFragment2.this.contentContainer.removeView(busyConnectView);
            }

            private void hideNetErrView(NetErrView netErrView) {
                MainPageFragment2.this.pageInitLoader.load(MainPageFragment2.this.tabId);
                MainPageFragment2.this.contentContainer.removeView(netErrView);
            }

            @Override
            public void onNetError() {
                // A full-size error view is added to the container; its click handler retries and
                // removes it.
                NetErrView netErrView = new NetErrView(MainPageFragment2.this.activity);
                netErrView.setClickListener(() -> hideNetErrView(netErrView));
                MainPageFragment2.this.contentContainer.addView(netErrView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onBusy() {
                // Even when the server is busy, the locally stored channels are loaded so the
                // pager still fills. The busy view is then laid over the content.
                MainPageFragment2.this.loadPages();
                BusyConnectView busyConnectView = new BusyConnectView(MainPageFragment2.this.getActivity());
                busyConnectView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注晨光视讯观看");
                busyConnectView.setClickListener(() -> hideBusyView(busyConnectView));
                MainPageFragment2.this.contentContainer.addView(busyConnectView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
                // Lets the next onResume start the initial loading again.
                MainPageFragment2.this.pageInitLoader = null;
            }

            @Override
            public void finish() {
            }

            @Override
            public void success(Object obj) {
                onInitLoaded((PageWithInit) obj);
            }

            public void onInitLoaded(PageWithInit pageWithInit) {
                // Missing data or a missing tab list falls back to the stored channels without any
                // sync.
                if (pageWithInit == null || pageWithInit.getTabs() == null) {
                    MainPageFragment2.this.loadPages();
                } else {
                    // The server's initial index is stored before the sync. setupViewPager later
                    // selects it after clamping it to the channel count.
                    MainPageFragment2.this.selectedTab = pageWithInit.getInit();
                    MainPageFragment2.this.syncChannels(pageWithInit.getTabs());
                }
            }
        });
        this.pageInitLoader.load(this.tabId);
    }

    private void openAppSettings(View view) {
        startActivity(AppSettingsIntent.create(this.activity));
    }

    public final void openSearch() {
        startActivity(new Intent(this.activity, SearchActivity.class));
    }

    /**
     * Requires fragments and titles from createFragments; skipped while the fragment has no
     * activity.
     */
    public final void setupViewPager() {
        if (getActivity() == null) {
            return;
        }
        this.pageAdapter = new QuickFragmentPageAdapter(getChildFragmentManager(), this.fragments, this.titles);
        this.viewPager.setAdapter(this.pageAdapter);
        // Keeps one page on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(1);
        this.tabLayout.setViewPager(this.viewPager);
        // Styles the tabs once before the listener exists, so the initial selection is already
        // bold.
        updateTabStyles();
        this.tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selection via swipe or tab tap updates selectedTab first, because
                // updateTabStyles reads it.
                MainPageFragment2.this.selectedTab = position;
                MainPageFragment2.this.updateTabStyles();
            }
        });
        // Clamps into the channel range; for example, with 5 channels a stored value of 7 becomes
        // 4 and a value of -3 becomes 0.
        if (this.selectedTab < 0) {
            this.selectedTab = 0;
        }
        if (this.selectedTab > this.channels.size() - 1) {
            this.selectedTab = this.channels.size() - 1;
        }
        this.viewPager.setCurrentItem(this.selectedTab);
        // Hot searches are fetched each time the pager is set up.
        getHots();
    }

    /**
     * Makes the selected tab 18sp and bold and the rest 16sp and regular. It assumes every tab
     * view from the tab layout is a TextView and that there are as many tabs as titles.
     */
    private void updateTabStyles() {
        if (this.titles == null) {
            return;
        }
        int i = 0;
        while (i < this.titles.size()) {
            TextView textView = (TextView) this.tabLayout.getTabAt(i);
            if (i == this.selectedTab) {
                textView.setTextSize(18.0f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // The pager background is grey for channel types in lightTypes and white
                // otherwise. The size check covers a channel list shorter than the titles.
                if (this.channels == null || this.channels.size() <= i || !AppConfig.lightTypes.contains(((Page) this.channels.get(i)).getType())) {
                    this.viewPager.setBackgroundColor(Color.WHITE);
                } else {
                    this.viewPager.setBackgroundColor(Color.parseColor("#F6F6F6"));
                }
            } else {
                textView.setTextSize(16.0f);
                textView.setTypeface(Typeface.DEFAULT);
            }
            i++;
        }
    }

    private void showPermissionRationale(String permissionName) {
        // The positive button opens the app settings screen; the negative listener is empty.
        new MyAlertDialog.Builder(this.activity).setTitle("提示").setMessage(permissionName).setPositiveButton("去设置", view -> openAppSettings(view)).setNegativeButton("取消", view -> {
        }).create().show();
    }

    /**
     * Search opens when the field gains focus.
     */
    public final void onSearchFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            openSearch();
        }
    }

    /**
     * Only result code 200 with data replaces channels and rebuilds the fragments and the adapter;
     * any other result keeps the current tabs.
     */
    public final void onChannelEditResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == 200 && activityResult.getData() != null) {
            this.channels = activityResult.getData().getParcelableArrayListExtra("mychannels");
            createFragments();
            this.viewPager.setAdapter(new QuickFragmentPageAdapter(getChildFragmentManager(), this.fragments, this.titles));
            this.tabLayout.setViewPager(this.viewPager);
        }
        // Ensures the size checks below work even if the editor returned nothing before any
        // channels were loaded.
        if (this.channels == null) {
            this.channels = new ArrayList();
        }
        // The editor may return the id of a channel to select. Missing data or a missing extra
        // gives -1, and only positive ids are searched.
        long longExtra = activityResult.getData() != null ? activityResult.getData().getLongExtra("selected", -1L) : -1L;
        if (longExtra > 0) {
            // Linear search by id; for example, with ids [3, 8, 12] and selected 8 the tab becomes
            // 1. With no match, the previous selectedTab is kept and then clamped.
            int i = 0;
            while (true) {
                if (i >= this.channels.size()) {
                    break;
                } else if (((Page) this.channels.get(i)).getId().longValue() == longExtra) {
                    this.selectedTab = i;
                    break;
                } else {
                    i++;
                }
            }
        }
        if (this.selectedTab < 0) {
            this.selectedTab = 0;
        }
        if (this.selectedTab > this.channels.size() - 1) {
            this.selectedTab = this.channels.size() - 1;
        }
        // Styles are refreshed after the move, because the pager may already have been on that
        // index and then no selection callback would run.
        this.viewPager.setCurrentItem(this.selectedTab);
        updateTabStyles();
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat windowInsetsCompat) {
        // Header height becomes the system bar top inset plus the header dimension, for example
        // 24px plus 56px gives 80px; it replaces any height set in initData.
        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        this.headerLayout.getLayoutParams().height = insets.top + getResources().getDimensionPixelSize(R.dimen.home2_header_height);
    }

    public final void dismissPermissionDialog() {
        LoadingDialog.create(this.activity).dismiss();
    }

    /**
     * Dismissal is posted to the main looper. Granted permission opens the camera menu, and a
     * denial that still allows a rationale shows a dialog leading to settings. A denial without
     * rationale does nothing further; the result map is not read.
     */
    public final void onPermissionResult(String[] permissions, String appName, Map map) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                MainPageFragment2.this.dismissPermissionDialog();
            }
        });
        if (PermissionUtils.hasPermissions(permissions, this.activity)) {
            showCameraMenu();
        } else if (PermissionUtils.shouldShowRationale(permissions, this.activity)) {
            showPermissionRationale(appName + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_main_page2;
    }

    /**
     * Requests hot searches on the IO scheduler and handles them on the main scheduler;
     * AutoDispose ties the subscription to this fragment's lifecycle.
     */
    private void getHots() {
        ((SingleSubscribeProxy) ApiClient.getInstance(this.activity).getRetrofit(false, false).create(HotSearchApi.class).getHotSearches().subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(this)))).subscribe(new ResultObserver(this.activity) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(Object obj) {
                onHotsLoaded((Result) obj);
            }

            public void onHotsLoaded(Result result) {
                // Only result code 200 adds views. An empty or null list adds a single placeholder
                // showing the search string, otherwise one entry per hot search is added in list
                // order.
                if (result.getCode().intValue() == 200) {
                    List list = (List) result.getData();
                    if (list == null || list.isEmpty()) {
                        LinearLayout linearLayout = new LinearLayout(MainPageFragment2.this.getContext());
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        TextView textView = new TextView(MainPageFragment2.this.getContext());
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        TypedValue typedValue = new TypedValue();
                        // The text colour comes from the theme attribute homeSearchHintColor, so
                        // it follows the active theme.
                        MainPageFragment2.this.activity.getTheme().resolveAttribute(R.attr.homeSearchHintColor, typedValue, true);
                        textView.setTextColor(typedValue.data);
                        textView.setTextSize(12.0f);
                        textView.setText(R.string.search);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        linearLayout.addView(textView);
                        MainPageFragment2.this.hotSearchFlipper.addView(linearLayout);
                        return;
                    }
                    for (HotSearch hotSearch : (List<HotSearch>) list) {
                        LinearLayout linearLayout = new LinearLayout(MainPageFragment2.this.getContext());
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        TextView textView = new TextView(MainPageFragment2.this.getContext());
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        TypedValue typedValue = new TypedValue();
                        MainPageFragment2.this.activity.getTheme().resolveAttribute(R.attr.homeSearchHintColor, typedValue, true);
                        textView.setTextColor(typedValue.data);
                        textView.setTextSize(12.0f);
                        textView.setText(hotSearch.getName());
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        linearLayout.addView(textView);
                        MainPageFragment2.this.hotSearchFlipper.addView(linearLayout);
                    }
                }
            }
        });
    }

    /**
     * Reads the stored channels; no-op without an activity. The error and finish callbacks are
     * empty, so a failed read leaves the current tabs in place.
     */
    public final void loadPages() {
        if (this.activity == null) {
            return;
        }
        new ChannelLoader(this.activity).refresh(new ChannelLoader.ChannelCallback() {
            private void refreshFragments() {
                MainPageFragment2.this.createFragments();
                MainPageFragment2.this.setupViewPager();
            }

            @Override
            public void onLoaded(List list) {
                // The list is assigned at once, but fragments are built in a posted runnable so
                // pager work runs on the main thread whatever thread delivers onLoaded.
                MainPageFragment2.this.channels = list;
                new Handler(Looper.getMainLooper()).post(() -> refreshFragments());
            }

            @Override
            public void error() {
            }

            @Override
            public void finish() {
            }
        });
    }

    public final void showCameraMenu() {
        // Width is 100dp converted to pixels and height is -2.
        CameraMenuWindow popupWindow = new CameraMenuWindow(this.activity, ScreenUtil.dp2px(this.activity, 100.0f), -2);
        // Colour 0 is fully transparent, so only the menu's own content is drawn.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Anchored under the camera button and shifted 76dp to the left.
        popupWindow.showAsDropDown(this.cameraButton, ScreenUtil.dp2px(this.activity, -76.0f), 0);
    }

    // Reconciles the locally stored channels with the tabs delivered by the server.
    private void syncChannels(final List list) {
        // A stored page survives only if a server tab has the same id and the page's type is in
        // supportedTypes. A match of any other type is still written through update and then
        // deleted. A page with no match is deleted too.
        if (this.activity == null) {
            return;
        }
        ChannelLoader channelLoader = new ChannelLoader(this.activity);
        final ChannelDao channelDao = new ChannelDao(this.activity);
        channelLoader.load(new ChannelLoader.ChannelCallback() {
            @Override
            public void onLoaded(List pages) {
                if (pages != null && !pages.isEmpty()) {
                    for (Page page : (List<Page>) pages) {
                        // For each stored page, scans the server tabs for the same id.
                        Iterator iterator = list.iterator();
                        while (true) {
                            if (iterator.hasNext()) {
                                Page tab = (Page) iterator.next();
                                if (!page.getId().equals(tab.getId())) {
                                    continue;
                                }
                                // The stored commended value is copied onto the server tab only
                                // when they differ and neither is 2. For example, stored 1 and
                                // server 0 gives 1, while stored 2 and server 0 keeps 0.
                                if (!page.getCommended().equals(tab.getCommended()) && page.getCommended().intValue() != 2 && tab.getCommended().intValue() != 2) {
                                    tab.setCommended(page.getCommended());
                                }
                                // The server tab, with any copied commended value, is written
                                // through the DAO before the type check.
                                channelDao.update(tab);
                                if (AppConfig.getInstance().supportedTypes.contains(page.getType())) {
                                    break;
                                }
                            }
                            channelDao.delete(page);
                            break;
                        }
                    }
                    // Server tabs with no stored page of the same id are added, but only when
                    // their type is in supportedTypes.
                    for (Page tab : (List<Page>) list) {
                        // Tracks whether any stored page shares this server tab's id.
                        boolean found = false;
                        Iterator iterator = pages.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            } else if (tab.getId().equals(((Page) iterator.next()).getId())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found && AppConfig.getInstance().supportedTypes.contains(tab.getType())) {
                            channelDao.add(tab);
                        }
                    }
                } else {
                    // With nothing stored (null or empty), every server tab whose type is in
                    // supportedTypes is added.
                    for (Page tab : (List<Page>) list) {
                        if (AppConfig.getInstance().supportedTypes.contains(tab.getType())) {
                            channelDao.add(tab);
                        }
                    }
                }
            }

            @Override
            public void error() {
                // On a load error, all server tabs are added in one call.
                Page[] pageArr = new Page[list.size()];
                list.toArray(pageArr);
                // Unlike onLoaded, this path applies no supportedTypes filter.
                channelDao.add(pageArr);
            }

            @Override
            public void finish() {
                // After the sync ends, the pager is rebuilt from the reconciled store, so
                // loadPages depends on finish running after onLoaded or error.
                MainPageFragment2.this.loadPages();
            }
        });
    }

    /**
     * Rebuilds fragments and titles from scratch in channel order, so index i of each list refers
     * to channel i.
     */
    public final void createFragments() {
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
        for (int i = 0; i < this.channels.size(); i++) {
            Page mychannel = (Page) this.channels.get(i);
            // Math.toIntExact throws ArithmeticException if a channel id is outside the int range.
            int intExact = Math.toIntExact(mychannel.getId().longValue());
            BaseFragment create = FragmentFactory.create(intExact, mychannel.getType(), mychannel.getConfig(), this.tabId);
            // Each child shares this fragment's autoRefresher listener and inherits the current
            // in-main flag.
            create.setListener(this.autoRefresher);
            create.setInMain(isInMain());
            this.fragments.add(create);
            this.titles.add(mychannel.getTitle());
        }
    }

    public final void openChannelEdit() {
        // The editor's result comes back through onChannelEditResult.
        launchActivity(new Intent(getActivity(), ChannelEditActivity.class), (ActivityResultCallback<ActivityResult>) result -> onChannelEditResult(result));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.fragments != null) {
            for (Fragment fragment : (List<Fragment>) this.fragments) {
                fragment.onAttach(context);
            }
        }
    }

    /**
     * Without CAMERA permission, shows an explanation dialog titled with the app label and starts
     * the system request. onPermissionResult handles the outcome, so the menu opens only once
     * permission is held.
     */
    public final void requestCameraPermission() {
        String[] permissions = {"android.permission.CAMERA"};
        if (!PermissionUtils.hasPermissions(permissions, this.activity)) {
            String appName = this.activity.getPackageManager().getApplicationLabel(this.activity.getApplicationInfo()).toString();
            LoadingDialog dialog = LoadingDialog.create(this.activity);
            dialog.setTitle(appName + "需要申请摄像头权限");
            dialog.setMessage(appName + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
            dialog.show();
            requestPermissions(permissions, (ActivityResultCallback<Map<String, Boolean>>) map -> onPermissionResult(permissions, appName, map));
            return;
        }
        showCameraMenu();
    }

    @Override
    public void onClick(View view) {
        if (view == this.cameraButton) {
            requestCameraPermission();
        } else if (view == this.editChannelButton) {
            openChannelEdit();
        } else if (view == this.searchEdit) {
            openSearch();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A saved state restores tabId and the selected tab; otherwise the selection starts at 0
        // and tabId comes from initArguments.
        if (bundle != null) {
            this.tabId = bundle.getInt("tabId");
            this.selectedTab = bundle.getInt("select_tab");
            return;
        }
        this.selectedTab = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.fragments != null) {
            for (Fragment fragment : (List<Fragment>) this.fragments) {
                fragment.onDetach();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Initial loading starts on resume if it was never started, for example when the fragment
        // was not yet attached during initData.
        if (this.fragments == null && this.pageInitLoader == null) {
            loadInitialPages();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones read in onCreate.
        bundle.putInt("tabId", this.tabId);
        bundle.putInt("select_tab", this.selectedTab);
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            this.tabId = bundle.getInt("tabId");
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        HeadData loadSaved = HeadBackgroundPresenter.loadSaved(this.activity);
        // The saved header image is used only when its open flag is 0 and a file path exists.
        if (loadSaved.getAppHomeHeaderOpen().intValue() == 0 && !TextUtils.isEmpty(loadSaved.getFilePath())) {
            // Height keeps the image's aspect ratio at full screen width; for example, a 1080px
            // screen with a 750x300 image gives 1080 * 300 / 750 = 432px.
            this.headerLayout.getLayoutParams().height = (ScreenUtil.getScreenWidth(this.activity) * loadSaved.getAppHomeHeaderHeight().intValue()) / loadSaved.getAppHomeHeaderWidth().intValue();
            ImageLoader.load(this.activity, loadSaved.getFilePath(), this.headerImage);
        }
        // Starts initial loading only when no tabs were built, so a reused fragment keeps its
        // tabs.
        if (this.titles == null || this.fragments == null) {
            loadInitialPages();
        }
        // Listeners and the scan button layout are set after loading starts; both need the views
        // bound in initViews(View).
        initViews();
    }

    @Override
    public void setInMain(boolean inMain) {
        // Propagates the in-main flag to every existing child so they match this fragment.
        super.setInMain(inMain);
        if (this.fragments != null) {
            for (BaseFragment baseFragment : (List<BaseFragment>) this.fragments) {
                baseFragment.setInMain(inMain);
            }
        }
    }

    @Override
    public void initViews(View view) {
        // Binds all view fields. The scan button field is bound to camera_button2, separate from
        // cameraButton.
        this.headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        this.tabLayout = (SmartTabLayout) view.findViewById(R.id.tabs);
        this.viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        this.editChannelButton = (BaseImageView) view.findViewById(R.id.edit_channel_button);
        this.cameraButton = (BaseImageView) view.findViewById(R.id.camera_button);
        this.searchEdit = (EditText) view.findViewById(R.id.search_edit);
        this.contentContainer = (LinearLayout) view.findViewById(R.id.content_container);
        this.scanButton = (BaseImageView) view.findViewById(R.id.camera_button2);
        this.headerImage = (BaseImageView) view.findViewById(R.id.header_image);
        this.hotSearchFlipper = (ViewFlipper) view.findViewById(R.id.hot_search_view_flipper);
        // Session state 1 swaps in the black camera icon.
        if (AppSettings.sessionState == 1) {
            this.cameraButton.setImageResource(R.mipmap.nav_btn_camera_black);
        }
    }
}
