/*
 * Hosts a tabbed home page made of a header with a scan action, a tab strip and a view pager whose
 * child fragments come from a list of pages. PageInitLoader is started for tabId. A result with
 * tabs is merged into the local channel store by loadChannels, and its finish callback calls
 * fetchChannels. An empty success, a network error and a busy reply go straight to fetchChannels.
 * fetchChannels reads the store back and, on the main thread, buildPages turns the pages into
 * fragments, titles and tab infos that setupPager binds. The shared selectedIndex drives
 * updateHeader's background image, scale type and colors. The head view's callback checks camera
 * permission before launching the barcode scanner.
 */
package com.obrovel.app.fragment;

import app.linemenu.PageTabAdapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import image.ImageLoader;

import channel.ChannelDao;
import channel.ChannelLoader;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.activity.ChannelEditActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.obrovel.app.R;
import com.obrovel.app.entity.HeadData;
import com.obrovel.app.view.HeadView;
import com.journeyapps.barcodescanner.ScanContract;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import data.PageInitLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.home.HeadBackgroundPresenter;
import app.router.AppRouter;
import screen.ScreenUtil;
import permission.PermissionUtils;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import config.AppConfig;
import config.FragmentFactory;
import toast.ToastUtil;
import format.CountFormatter;
import settings.AppSettingsIntent;
import dialog.LoadingDialog;

public class MainPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sent to PageInitLoader and to every fragment FragmentFactory creates. It is read from the
     * arguments or from saved state.
     */
    private int tabId;// 当前标签ID
    /**
     * Page id asked for through setSelectPage, where -1 means none. It is kept so that a later
     * buildPages can select that page once tabs exist.
     */
    private int pendingPageId = -1;
    private PageInitLoader pageInitLoader;
    private HeadView headView;
    private SmartTabLayout tabLayout;
    private CustomViewPager viewPager;

    /**
     * fragments, titles and tabInfos run in parallel: position i in fragments matches titles i and
     * the tabInfos key i. buildPages replaces all three together, and they stay null until the
     * first build, which initData and onResume test.
     */
    private List<BaseFragment> fragments;
    private List<Page> pages;
    private List<String> titles;
    private Map<Integer, PageTabAdapter.PageTabInfo> tabInfos;
    private PageTabAdapter tabAdapter;
    /**
     * Pager position of the current tab, set from the server init value, a pending page id, the
     * channel-edit result or a swipe. setupPager and onChannelEditResult clamp it to 0..size-1;
     * with no fragments, the upper clamp leaves it at -1.
     */
    private int selectedIndex;
    private RelativeLayout headBgContainer;
    private RelativeLayout contentContainer;
    private ImageView scanButton;
    private BaseImageView headBgImage;
    /**
     * Theme color for the header bar, used when the selected tab has no navigation background
     * image.
     */
    private int defaultBarColor;
    private LinearLayout netContainer;
    private QuickFragmentPageAdapter pageAdapter;

    // QR Code Scan
    private ActivityResultLauncher<ScanOptions> scanLauncher;

    @Override
    public int getLayout() {
        return R.layout.fragment_main_page;
    }

    @Override
    public void onClick(View view) {
        // The scan_button view opens the channel editor; scanning itself is started by the head
        // view callback set in initData.
        if (view == scanButton) {
            openChannelEdit();
        }
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insets) {
        // The header height becomes the system bar top inset plus the common header height, e.g.
        // 72 px + 144 px = 216 px, so the header content sits below the status bar.
        Insets mInset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
        layoutParams.height = mInset.top + getResources().getDimensionPixelSize(R.dimen.common_header_height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity result launchers must be registered before the fragment is started, so this
        // runs in onCreate before the state check.
        scanLauncher = registerForActivityResult(new ScanContract(), this::handleScanResult);
        // Returning early keeps the restored tab index instead of resetting it to 0.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
            selectedIndex = savedInstanceState.getInt("select_tab");
            return;
        }
        selectedIndex = 0;
    }

    @Override
    public void initViews(View inflate) {
        headView = inflate.findViewById(R.id.head_view);
        tabLayout = inflate.findViewById(R.id.tab);
        viewPager = inflate.findViewById(R.id.pager);
        scanButton = inflate.findViewById(R.id.scan_button);
        netContainer = inflate.findViewById(R.id.net_container);
        headBgImage = inflate.findViewById(R.id.head_image);
        contentContainer = inflate.findViewById(R.id.container);
        headBgContainer = inflate.findViewById(R.id.head_container);

        // Re-runs the scale type choice when the container is laid out, since updateHeader may run
        // while its height is still 0.
        contentContainer.addOnLayoutChangeListener(this::onHeaderLayoutChange);
    }

    @Override
    public void initArguments(Bundle data) {
        if (data != null) {
            tabId = data.getInt("tabId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabId", tabId);
        outState.putInt("select_tab", selectedIndex);
    }

    @Override
    public void initData() {
        // 获取面板背景图片
        HeadData data = HeadBackgroundPresenter.loadSaved(activity);
        // The saved header image is used only when AppHomeHeaderOpen is 0 and a file path exists.
        // The height keeps the image's aspect with integer math, e.g. 1080 * 300 / 750 = 432.
        if (data.getAppHomeHeaderOpen() == 0 && !TextUtils.isEmpty(data.getFilePath())) {
            ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
            layoutParams.height = ScreenUtil.getScreenWidth(activity) * data.getAppHomeHeaderHeight() / data.getAppHomeHeaderWidth();
            // 设置头部背景
            headView.setHeadBg(data.getFilePath());
        }
        // 获取主题定义的颜色
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        try {
            // Reads homeBarColor from the current theme, falling back to the home_bar_default
            // color; the finally block releases the TypedArray even if getColor throws.
            defaultBarColor = typedArray.getColor(R.styleable.themeAttr_homeBarColor, getResources().getColor(R.color.home_bar_default, activity.getTheme()));
        } finally {
            if (typedArray != null) {
                typedArray.close();
            }

        }

        // Loading starts only when no tabs have been built yet, so the existing lists are reused
        // when initData runs again.
        if (titles == null || fragments == null) {
            initPageLoader();
        }
        // The head view's scan callback first goes through the camera permission check.
        headView.setCallback(this::checkCameraPermission);
        scanButton.setOnClickListener(this);
    }

    @Override
    public void setInMain(boolean inMain) {
        super.setInMain(inMain);
        // Passes the in-main flag to each built child; fragments built later get it in buildPages
        // through isInMain().
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).setInMain(inMain);
            }
        }
    }

    /**
     * Without an activity it returns and leaves pageInitLoader null, so onResume can start the
     * load later.
     */
    private void initPageLoader() {
        if (activity == null)
            return;

        pageInitLoader = new PageInitLoader(activity, this, new PageInitLoader.PageInitCallback() {
            @Override
            public void success(Object data) {
                applyInit((PageWithInit) data);
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
                // Lets the next onResume start the page load again.
                pageInitLoader = null;
            }

            @Override
            public void onNetError() {
                // Stored channels are still shown through fetchChannels, and an error view is laid
                // over them in netContainer; tapping it reloads the same tabId.
                if (activity == null)
                    return;
                fetchChannels();
                NetErrView errView = new NetErrView(activity);
                errView.setClickListener(()-> this.retryNet(errView));
                netContainer.addView(errView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onBusy() {
                // Same flow as a network error, but with the busy view and its fixed message.
                fetchChannels();
                BusyConnectView errView = new BusyConnectView(getActivity());
                errView.setText("当前访问人数过多，请移步到抖音微视快手\n平台搜索并关注示例传媒观看");
                errView.setClickListener(()-> this.retryBusy(errView));
                netContainer.addView(errView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void finish() {
            }

            // Reloads with the same loader and removes this error view; a new failure adds a fresh
            // view through the callbacks.
            private void retryNet(NetErrView errView) {
                pageInitLoader.load(tabId);
                netContainer.removeView(errView);
            }

            private void retryBusy(BusyConnectView errView) {
                pageInitLoader.load(tabId);
                netContainer.removeView(errView);
            }

            // A null result or one without tabs skips the merge and shows whatever the store
            // already holds.
            private void applyInit(PageWithInit data) {
                if (data == null || data.getTabs() == null) {
                    fetchChannels();
                    return;
                }

                // The server's init value becomes the tab to open; setupPager clamps it later,
                // e.g. init 7 with 5 tabs opens tab 4.
                selectedIndex = data.getInit();
                loadChannels(data.getTabs());
            }
        });
        // 进入加载页面
        pageInitLoader.load(tabId);
    }

    /**
     * Merges the server page list into the ChannelDao store. Whatever the outcome, finish calls
     * fetchChannels, which rebuilds the tabs from the store.
     */
    private void loadChannels(List<Page> list) {
        if (activity == null)
            return;

        ChannelLoader channelLoader = new ChannelLoader(activity);
        ChannelDao channelDao = new ChannelDao(activity);

        channelLoader.load(new ChannelLoader.ChannelCallback() {
            @Override
            public void onLoaded(List<Page> data) {
                // Nothing stored yet, so only server pages whose type is in supportedTypes are added.
                if (data == null || data.isEmpty()) {
                    // The server list is filtered here against AppConfig supportedTypes before it
                    // is stored.
                    for (Page page : list) {
                        if (AppConfig.getInstance().supportedTypes.contains(page.getType())) {
                            channelDao.add(page);
                        }
                    }
                } else {
                    // Stored pages that match a server page by id push that server page to the
                    // store through update. Only a match of a supported type sets keep; every other
                    // stored page, matched or not, is deleted from the store.
                    for (Page page : data) {
                        boolean keep = false;
                        for (Page page1 : list) {
                            // Pages are matched by id with equals, so boxed ids of equal value
                            // match.
                            if (page.getId().equals(page1.getId())) {

                                // 同步推荐状态
                                if (!page.getCommended().equals(page1.getCommended())
                                        && page.getCommended() != 2 && page1.getCommended() != 2) {
                                    page1.setCommended(page.getCommended());
                                }

                                channelDao.update(page1);
                                // The supported-type test uses the stored page's type, not the
                                // server page's.
                                keep = AppConfig.getInstance().supportedTypes.contains(page.getType());
                                break;
                            }
                        }

                        if (!keep) {
                            channelDao.delete(page);
                        }
                    }

                    // 添加本地尚未保存的模块
                    for (Page page : list) {
                        // Second pass: server pages whose id has no stored match are new, and they
                        // are added only if their type is supported.
                        boolean available = false;
                        for (Page page1 : data) {
                            if (page.getId().equals(page1.getId())) {
                                available = true;
                                break;
                            }
                        }

                        if (!available) {
                            if (AppConfig.getInstance().supportedTypes.contains(page.getType())) {
                                channelDao.add(page);
                            }
                        }
                    }
                }
            }

            @Override
            public void error() {
                // When reading the store fails, the whole server list is added as one array
                // without the supportedTypes filter.
                Page[] pages = new Page[list.size()];
                list.toArray(pages);
                channelDao.add(pages);
            }

            @Override
            public void finish() {
                // Reading back from the store, rather than using the server list, makes the stored
                // order and filtering decide the tabs.
                fetchChannels();
            }
        });
    }


    @Override
    public void setSelectPage(int pageId) {
        // The id is saved first so that it still applies when tabs are built later by buildPages.
        this.pendingPageId = pageId;
        if (tabInfos == null) return;

        // Looks up the tab position whose pageId matches; if none matches, selectedIndex stays as
        // it was and the pager is set to it anyway.
        for (Integer integer : tabInfos.keySet()) {
            PageTabAdapter.PageTabInfo tabInfo = tabInfos.get(integer);
            if (tabInfo != null && tabInfo.pageId == pageId) {
                selectedIndex = integer;
                break;
            }
        }
        viewPager.setCurrentItem(selectedIndex);
        updateHeader();
    }

    private void setupPager() {
        // Without an attached activity nothing is bound, and the lists built by buildPages stay
        // unbound.
        if (getActivity() == null) return;

        if (selectedIndex < 0)
            selectedIndex = 0;
        if (selectedIndex > fragments.size() - 1)
            selectedIndex = fragments.size() - 1;

        // 初始化标签适配器，结合滑动索引
        tabAdapter = new PageTabAdapter(activity, tabInfos, selectedIndex);
        // A new pager adapter is created for each build, so a rebuild replaces all child fragments
        // shown by the pager.
        pageAdapter = new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pageAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setCustomTabView(tabAdapter);
        // The custom tab view is set before the pager is attached, so the tabs created from the
        // pager use it.
        tabLayout.setViewPager(viewPager);

        updateHeader();

        // Swipes and tab taps keep selectedIndex in sync and redraw the header for the new tab.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                updateHeader();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 跳转到指定的模块，按入口的显式设置
        viewPager.setCurrentItem(selectedIndex);
    }

    private void updateHeader() {
        if (titles != null) {
            // Marks the selected tab in the strip, then styles the header from that tab's info.
            tabAdapter.updateSelected(selectedIndex, tabLayout);

            PageTabAdapter.PageTabInfo tabInfo = tabInfos.get(selectedIndex);
            if (tabInfo != null) {
                double backRatio = tabInfo.backRatio; // 模块切换地址栏背景图片宽高比
                // A ratio of 0 becomes 1.0, so the height division below cannot divide by zero.
                if (backRatio == 0)
                    backRatio = 1.0;

                // A container wider than the image ratio gets CENTER_CROP, e.g. 1080x540 gives 2.0
                // > 1.5. Otherwise, or while the height is still 0, FIT_CENTER is used; the layout
                // listener uses FIT_XY in that case.
                if (contentContainer.getHeight() != 0
                        && (1.0 * contentContainer.getWidth() / contentContainer.getHeight() > backRatio)) {
                    headBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    headBgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                String backImg = tabInfo.navBackImg;
                if (!TextUtils.isEmpty(backImg)) {// Header背景图片
                    // The image height follows the tab's ratio, e.g. screen width 1080 / 1.8 = 600
                    // px, and the head view is hidden so the image shows.
                    headBgImage.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth(activity) / backRatio);
                    ImageLoader.load(activity, backImg, headBgImage);
                    headBgContainer.setBackgroundColor(Color.TRANSPARENT);
                    headView.setHeaderVisible(false);
                } else {
                    // With no image, the area is a screen-width square: the old image is cleared,
                    // the theme bar color is shown and the head view is visible again.
                    headBgImage.getLayoutParams().height = ScreenUtil.getScreenWidth(activity);
                    headBgImage.setImageDrawable(null);
                    headBgContainer.setBackgroundColor(defaultBarColor);
                    headView.setHeaderVisible(true);
                }

                contentContainer.setBackgroundColor(tabInfo.navBackColor);

                // Copies the selected tab's style into fields inherited from BaseFragment.
                navBackImg = tabInfo.navBackImg;
                navLogoStyle = tabInfo.navLogoStyle;
                navBackColor = tabInfo.navBackColor;
            }
        }
    }

    /**
     * No work here; loading is driven by initData and onResume.
     */
    public void lazyLoad() {

    }

    // region QR Code

    private void checkCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        // With the permission already granted, scanning starts at once; otherwise a dialog naming
        // the app explains the request while the system prompt is open.
        if (PermissionUtils.hasPermissions(permissions, activity)) {
            startScan();
        } else {
            ApplicationInfo applicationInfo = activity.getApplicationInfo();
            PackageManager packageManager = activity.getPackageManager();

            String appName = packageManager.getApplicationLabel(applicationInfo).toString();
            LoadingDialog loading = LoadingDialog.create(activity);
            loading.setTitle(appName + "需要申请摄像头权限");
            loading.setMessage(appName + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
            loading.show();

            // When the request finishes, the dialog is dismissed on the main looper. A grant
            // starts the scan. A denial that still allows a rationale shows a dialog leading to
            // app settings; when no rationale is allowed, nothing more happens.
            requestPermissions(permissions, results -> {
                new Handler(Looper.getMainLooper()).post(this::dismissLoading);
                if (PermissionUtils.hasPermissions(permissions, activity)) {
                    startScan();
                } else {
                    if (PermissionUtils.shouldShowRationale(permissions, activity)) {
                        showPermissionRationale(appName + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
                    }
                }
            });
        }
    }

    private void startScan() {
        // Accepts every barcode format through CustomCaptureActivity with camera 0 and a beep; the
        // barcode image is not put in the result.
        ScanOptions scanOptions = new ScanOptions();
        scanOptions.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码")
                .setCameraId(0)
                .setBeepEnabled(true)
                .setBarcodeImageEnabled(false);

        scanLauncher.launch(scanOptions);
    }

    public void dismissLoading() {
        LoadingDialog.create(activity).dismiss();
    }

    /**
     * A null result or null contents, as from a cancelled scan, does nothing.
     */
    private void handleScanResult(ScanIntentResult scanResult) {
        if (scanResult != null) {
            String text = scanResult.getContents();
            if (text == null) return;

            if (text.contains("//")) {
                if (text.startsWith("bdy") || text.startsWith("http") || text.startsWith("https")) {
                    // 尝试在应用内打开
                    AppRouter.openLinkAuto(scanResult.getContents(), activity);
                } else {
                    // 尝试打开其他应用
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                        // Opening another app starts a new task, and SINGLE_TOP reuses a top
                        // instance of that activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {// 未安装APP
                        // If no app can be started for the link, the text is copied instead, and
                        // the toast appears only when copyToClipboard reports success.
                        if (CountFormatter.copyToClipboard(scanResult.getContents(), activity))
                            ToastUtil.show("您所打开的第三方App未安装！二维码内容已复制到剪贴板");
                    }
                }
            } else {
                if (CountFormatter.copyToClipboard(scanResult.getContents(), activity))
                    ToastUtil.show("二维码内容已复制到剪贴板");
            }
        }
    }

    /**
     * The View parameter matches the dialog button listener; it is not used.
     */
    private void openAppSettings(View view) {
        startActivity(AppSettingsIntent.create(activity));
    }

    /**
     * The parameter named appName carries the full message text, not just the name.
     */
    private void showPermissionRationale(String appName) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity);
        builder.setTitle("提示")
                .setMessage(appName)
                .setPositiveButton("去设置", this::openAppSettings)
                .setNegativeButton("取消", view -> {
                })
                .create()
                .show();
    }
    // endregion

    // region Channel functions

    private void openChannelEdit() {
        // The channel editor's result comes back through onChannelEditResult.
        launchActivity(new Intent(getActivity(), ChannelEditActivity.class), this::onChannelEditResult);
    }

    /**
     * Rebuilds the tabs from the stored channels; with no activity it does nothing.
     */
    private void fetchChannels() {
        if (activity == null) return;

        ChannelLoader channelLoader = new ChannelLoader(activity);
        channelLoader.refresh(new ChannelLoader.ChannelCallback() {
            @Override
            public void onLoaded(List<Page> data) {
                pages = data;
                // The rebuild is posted to the main looper so view work runs on the UI thread,
                // whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(this::refreshTabs);
            }

            @Override
            public void error() {

            }

            @Override
            public void finish() {

            }

            private void refreshTabs() {
                buildPages();
                setupPager();
            }
        });
    }

    private void buildPages() {
        // New lists are created on every call, so adapters already bound keep the old lists until
        // they are replaced.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        tabInfos = new HashMap<>();

        // index counts only kept fragments, so positions stay consecutive when a page yields a
        // BlankFragment. For example, pages A, blank B and C put C at index 1.
        int index = 0;
        for (Page page : pages) {
            // Math.toIntExact throws ArithmeticException for an id outside int range.
            BaseFragment fragment = FragmentFactory.create(Math.toIntExact(page.getId()),
                    page.getType(), page.getConfig(), tabId);
            if (fragment instanceof BlankFragment)
                continue;

            // A copy of index is captured for the lambda. The city fragment's location result then
            // renames its own tab.
            if (fragment instanceof CityFragment) {
                int finalIndex = index;
                ((CityFragment) fragment).setLocationListener(s -> onTabTitleChanged(finalIndex, s));
            }

            fragment.setListener(autoRefresher);
            fragment.setInMain(isInMain());

            fragments.add(fragment);
            titles.add(page.getTitle());

            PageTabAdapter.PageTabInfo tabInfo = new PageTabAdapter.PageTabInfo(page.getId(),
                    page.getNavType(), page.getNavImageNor(), page.getNavImageSel(),
                    page.getTitle(),
                    page.getImageRatio(), page.getBackRatio());
            // The nav image and logo style are set only when non-null, leaving PageTabInfo's
            // defaults otherwise; light page types get a fixed light gray background.
            if (page.getNavBackImg() != null) {
                tabInfo.navBackImg = page.getNavBackImg();
            }
            if (page.getNavLogoStyle() != null)
                tabInfo.navLogoStyle = page.getNavLogoStyle();
            // Colors
            if (AppConfig.lightTypes.contains(page.getType()))
                tabInfo.navBackColor = Color.parseColor("#F6F6F6");
            tabInfos.put(index, tabInfo);

            // The pending page id picks the starting tab; if several pages share it, the last one
            // wins.
            if (page.getId() == pendingPageId)
                selectedIndex = index;

            index++;
        }
    }

    private void onChannelEditResult(ActivityResult result) {
        // Result code 200 with data carries the edited "mychannels" list. The pages are rebuilt,
        // and the pager gets a new adapter before the tab adapter and tab strip are rebound to the
        // new tabs.
        if (result.getResultCode() == 200 && result.getData() != null) {
            ArrayList<Page> list = result.getData().getParcelableArrayListExtra("mychannels");
            pages = list;
            buildPages();

            viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, titles));

            tabAdapter.setTabDataMap(tabInfos);
            tabLayout.setViewPager(viewPager);
        }

        if (pages == null) {
            pages = new ArrayList<>();
        }

        // A positive selected id moves to that page; the index is looked up among the built tabs.
        long selId = result.getData() != null ? result.getData().getLongExtra("selected", -1) : -1;
        // Only a positive id is looked up. Reading tabInfos by position 0..size-1 works because
        // buildPages uses consecutive keys.
        if (selId > 0 && tabInfos != null) {
            for (int i = 0; i < tabInfos.size(); i++) {
                PageTabAdapter.PageTabInfo tabInfo = tabInfos.get(i);
                if (tabInfo != null && tabInfo.pageId == selId) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        // 跳转到指定的模块，按入口的显式设置
        if (selectedIndex < 0)
            selectedIndex = 0;
        // The upper clamp is skipped while fragments is null.
        if (fragments != null && selectedIndex > fragments.size() - 1)
            selectedIndex = fragments.size() - 1;

        viewPager.setCurrentItem(selectedIndex);
        updateHeader();
    }

    private void onTabTitleChanged(int index, String title) {
        // Updates both the stored title and the visible tab text, then restyles the header.
        titles.set(index, title);
        TextView tabView = (TextView) tabLayout.getTabAt(index);
        tabView.setText(title);

        updateHeader();
    }

    @Override
    public void onPause() {
        // Only VideoFragment children are paused here, before this fragment's own pause.
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                if (fragment instanceof VideoFragment)
                    fragment.onPause();
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page load if it was never started, for example when the fragment was not
        // yet attached during initData.
        if (fragments == null && pageInitLoader == null) {
            initPageLoader();
        }
    }

    // endregion

    private void onHeaderLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Applies the same ratio test as updateHeader once layout gives the container a real size,
        // with FIT_XY as the fallback.
        if (tabInfos != null && tabInfos.get(selectedIndex) != null) {
            PageTabAdapter.PageTabInfo tabInfo = tabInfos.get(selectedIndex);
            double backRatio = tabInfo.backRatio;
            if (backRatio == 0)
                backRatio = 1.0;

            if (contentContainer.getHeight() != 0
                    && (1.0 * contentContainer.getWidth() / contentContainer.getHeight() > backRatio)) {
                headBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                headBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }
}
