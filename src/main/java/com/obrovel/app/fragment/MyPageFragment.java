/*
 * Builds the user's "my page" screen. A header shows the avatar, nickname and signature. Entry
 * views open the profile, activity lists, orders, missions, settings and an organization page.
 * Below them sit server-configured menu sections and up to two banner images. initViews binds the
 * views by id. initListener then registers with EventBus, routes the entries to onClick, starts a
 * one-thread scheduler that reports when scrolling has stopped, and starts the element, banner and
 * user loads. currentUser is re-read from UserSave on login changes, UserInfoEvent posts and
 * refreshStatusBar, and most entries send the user to login while it is null.
 */
package com.obrovel.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import app.linemenu.LineMenuBuilder;
import app.router.AppRouter;

import auth.BooleanPresenter;

import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.obrovel.app.R;
import com.obrovel.app.activity.MySettingActivity;
import com.obrovel.app.activity.UserMainPageActivity;

import image.ImageLoader;

import loader.BannerLoader2;
import loader.DataLoader;

import element.ElementViewFactory;

import session.UserSession;

import callback.LoadCallback;

import event.UserInfoEvent;

import account.AccountManager;

import statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageFragment extends CheckLoginFragment implements View.OnClickListener {

    /**
     * Null means the page is in the logged-out state: refreshUserInfo sets it and
     * showLoggedOutUser clears it. The entry handlers read it at click time to choose between the
     * login screen and their destination.
     */
    public User currentUser;
    /**
     * Receives the header, menu and footer views built in loadElementSections. Views are only
     * appended here, never removed, so each onLoaded delivery adds to what is already shown.
     */
    public LinearLayout menuContainer;
    public DataLoader elementLoader;

    public TextView bannerTitleView;
    public BaseImageView bannerImageOne;
    public BaseImageView bannerImageTwo;
    public TableLayout menuTable;
    public BannerLoader2 bannerLoader;
    /**
     * Volatile because onScrollChanged writes it on the UI thread while the scheduled task in
     * initListener reads it on the executor's own thread.
     */
    public volatile long lastScrollTime;
    /**
     * Created in initListener with a single thread and shut down in onDestroy.
     */
    public ScheduledExecutorService refreshExecutor;
    public RelativeLayout pendingEntry;
    public TextView nicknameView;
    public TextView autographView;
    public RelativeLayout settingsCard;
    public LinearLayout settingsRow;
    public RelativeLayout orgEntry;
    public RelativeLayout loginEntry;
    public RelativeLayout profileClickArea;
    public TextView missionText;
    public LinearLayout profileEntry;
    public LinearLayout missionEntry;
    public LinearLayout myActivityEntry;
    public LinearLayout allActivityEntry;
    public LinearLayout ordersEntry;
    public RelativeLayout headerContainer;
    public CircleImageView avatarImage;
    public NestedScrollView scrollView;
    public View bannerDivider;
    /**
     * Built once on the first logged-in checkOrgState and reused for every later check.
     */
    public BooleanPresenter orgLoader;
    /**
     * True while the scroll view rests at the top; refreshStatusBar uses it to reapply the
     * matching status bar color.
     */
    public boolean statusBarDark = true;

    /**
     * 加载元素区块
     */
    private void loadElementSections() {
        // The loader and its callback are created only once, but load(1) runs on every call to
        // this method.
        if (elementLoader == null) {
            elementLoader = new DataLoader(0, activity, this, new DataLoader.ElementListCallback() {
                @Override
                public void onLoaded(List list) {
                    // Each element whose config yields at least one menu entry adds, in list
                    // order, its optional header, the menu view and its optional footer. For
                    // example, a config of {"menu_ids":[{"icon":"a","title":"b","link":"c"}]}
                    // produces a one-row menu.
                    for (Element el : (List<Element>) list) {
                        if(el == null) {
                            continue;
                        }
                        String config = el.getConfig();
                        if(config == null) {
                            continue;
                        }
                        List<LineMenu> menuList = new ArrayList<>();
                        // Any JSONException skips only that element; views added for other
                        // elements stay. getString also throws when a
                        // menu entry lacks icon, title or link.
                        try {
                            JSONObject configObj = new JSONObject(config);
                            // An element without "menu_ids", or with an empty array, is skipped
                            // before any of its views are built.
                            if(!configObj.has("menu_ids")) {
                                continue;
                            }
                            JSONArray menuArray = configObj.getJSONArray("menu_ids");
                            if(menuArray.length() == 0) {
                                continue;
                            }
                            for (int i = 0; i < menuArray.length(); i++) {
                                JSONObject menuObj = menuArray.getJSONObject(i);
                                LineMenu menu = new LineMenu();
                                menu.setIcon(menuObj.getString("icon"));
                                menu.setTitle(menuObj.getString("title"));
                                menu.setLink(menuObj.getString("link"));
                                menuList.add(menu);
                            }
                            if(menuList.size() == 0) {
                                continue;
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                            continue;
                        }
                        //Header
                        View topView = ElementViewFactory.createHeaderView(el, activity);
                        //Menu菜单列表
                        LineMenuBuilder builder = new LineMenuBuilder(activity, menuList);
                        View menuView = builder.getView();
                        //Footer
                        View footerView = ElementViewFactory.createFooterView(el, activity);
                        // The header and footer factories may return null, so only the menu view
                        // is added unconditionally.
                        if(topView != null) {
                            menuContainer.addView(topView);
                        }
                        menuContainer.addView(menuView);
                        if(footerView != null) {
                            menuContainer.addView(footerView);
                        }

                    }
                }

                // Errors, empty results and completion leave menuContainer unchanged.
                @Override
                public void error(int i, String s) {

                }

                @Override
                public void onEmpty() {

                }

                @Override
                public void finish() {

                }
            });
        }
        elementLoader.load(1);
    }

    private void loadBanners() {
        if(bannerLoader == null) {
            bannerLoader = new BannerLoader2(activity, this, new BannerLoader2.BannerCallback() {
                @Override
                public void onSuccess(Page page) {
                    // A null page or an empty config leaves the banner views as the layout defined
                    // them.
                    if (page == null) {
                        return;
                    }
                    String config = page.getConfig();
                    if (config == null || "".equals(config)) {
                        return;
                    }
                    try {
                        JSONObject configObj = new JSONObject(config);
                        // The title is only replaced when the key is present and non-empty;
                        // otherwise the layout's text stays.
                        if (configObj.has("title") && !TextUtils.isEmpty(configObj.getString("title"))) {
                            bannerTitleView.setText(configObj.getString("title"));
                        }
                        if (configObj.has("img")) {
                            JSONArray imageArray = configObj.getJSONArray("img");
                            // The title, table and divider become visible only when "img" has at
                            // least one entry. Because they are shown before "src" is read, an
                            // entry without "src" leaves them visible with no image loaded.
                            if (imageArray.length() > 0) {
                                bannerTitleView.setVisibility(View.VISIBLE);
                                menuTable.setVisibility(View.VISIBLE);
                                bannerDivider.setVisibility(View.VISIBLE);
                                //banner 1
                                final JSONObject banner1 = imageArray.getJSONObject(0);
                                ImageLoader.load(activity, banner1.getString("src"), bannerImageOne, R.drawable.line_menu_icon_placeholder, R.drawable.line_menu_icon_placeholder);
                                // "url" is read when the image is clicked rather than when it is
                                // bound, so an entry without "url" only logs on click.
                                bannerImageOne.setOnClickListener(view -> onBannerClick(banner1, view));
                                //banner 2
                                if (imageArray.length() > 1) {
                                    final JSONObject banner2 = imageArray.getJSONObject(1);
                                    ImageLoader.load(activity, banner2.getString("src"), bannerImageTwo, R.drawable.line_menu_icon_placeholder, R.drawable.line_menu_icon_placeholder);
                                    bannerImageTwo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                AppRouter.openLinkAuto(banner2.getString("url"), activity);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void error(int i, String s) {

                }

                private void onBannerClick(JSONObject banner1, View view) {
                    try {
                        String url = banner1.getString("url");
                        AppRouter.openLinkAuto(url, activity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        bannerLoader.load(1);
    }

    private void openMemberCenter() {
        // A null currentUser sends the user to login; otherwise the community main screen opens.
        if(currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        AppRouter.openCommunityMain(activity);
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The color only changes when the scroll crosses zero. Going from 0 to 40 switches to the
        // window color, 40 to 80 changes nothing, and 80 to 0 restores me_page_top.
        if (oldScrollY == 0 && scrollY > 0) {
            // 开始滚动
            statusBarDark = false;
            StatusBarUtil.setWindowStatusBarColor(getActivity());
        } else if (oldScrollY > 0 && scrollY == 0) {
            // 返回顶部
            statusBarDark = true;
            StatusBarUtil.setColor(getActivity(), R.color.me_page_top);
        }
        // Updated on every scroll event; the periodic task in initListener compares against it.
        lastScrollTime = System.currentTimeMillis();
        // autoRefresher is null-checked here. The scheduled task in initListener calls it without
        // this check.
        if(autoRefresher != null) {
            autoRefresher.onScrollStateChanged(true, this);
        }
    }

    private void refreshUserInfo() {
        // Returns without touching any view or state when no activity is attached.
        if(activity == null) {
            return;
        }
        currentUser = UserSave.getUser(activity);
        // Both a stored user and an AccountManager login are required. A stored user without a
        // login takes the logged-out path, which clears currentUser.
        if (currentUser != null && AccountManager.getInstance(activity).isLogin()) {
            showLoggedInUser();
        } else {
            showLoggedOutUser();
        }
        // The organization check is repeated on every refresh, so the org entry follows the latest
        // login state.
        checkOrgState();
    }

    private void showLoggedInUser() {
        // The listener reads currentUser when clicked, so it uses whatever user the latest refresh
        // stored.
        profileClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.openMainUrl(activity, currentUser.getId());
            }
        });
        nicknameView.setText(currentUser.getName());
        String autograph = currentUser.getAutograph();
        // A missing or empty signature shows a default prompt instead.
        if (autograph == null || TextUtils.isEmpty(autograph)) {
            autograph = "您还没有设置个性签名";
        }
        autographView.setText(autograph);
        // not_logged_in_icon is passed as both the placeholder and the error image.
        ImageLoader.loadCircle(getActivity(), currentUser.getPhoto(), avatarImage, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
    }

    private void showLoggedOutUser() {
        // Clearing currentUser makes every entry handler route to login. The org entry is hidden
        // here without a request.
        currentUser = null;
        orgEntry.setVisibility(View.GONE);
        profileClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.toLogin(activity);
            }
        });
        nicknameView.setText("点击登录");
        autographView.setText("登录后查看更多内容");
        avatarImage.setImageResource(R.mipmap.not_logged_in_icon);
    }

    private void openProfile() {
        if(currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        // Opens the user main page with a null argument; unlike the org entry, it does not pass an
        // id.
        UserMainPageActivity.start(activity, null);
    }

    private void openAllActivities() {
        if(currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        // The entries share UsersreActiveActivity.launch with different indexes: all activities
        // use 0, orders use 2 and my activities use 1.
        UsreActiveActivity.launch(activity, 0);
    }

    private void openOrders() {
        if(currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        UsreActiveActivity.launch(activity, 2);
    }

    private void openMyActivities() {
        if(currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        UsreActiveActivity.launch(activity, 1);
    }

    private void openMission() {
        if(currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        MissionActivity.start(activity);
    }

    @Override
    public void onLoginStateChanged() {
        // The base class handles the login change first, then the header and org entry are rebuilt
        // from the stored user.
        super.onLoginStateChanged();
        refreshUserInfo();
    }

    public final void checkOrgState() {
        AccountManager accountManager = AccountManager.getInstance(activity);
        // When logged out, the org entry is hidden and no request is made.
        if(!accountManager.isLogin()) {
            orgEntry.setVisibility(View.GONE);
            return;
        }
        if(orgLoader == null) {
            orgLoader = new BooleanPresenter(activity, this, new LoadCallback() {
                @Override
                public void error(int i, String s) {
                    // On error the entry is hidden, but UserSession keeps its previous in-org
                    // value.
                    orgEntry.setVisibility(View.GONE);
                }

                @Override
                public void finish() {

                }

                @Override
                public void success(Object o) {
                    // The result is cast to Boolean. It is stored in UserSession before the
                    // entry's visibility is toggled.
                    onOrgResult((Boolean) o);
                }

                /**
                 * 检查组织结构接口返回值
                 * @param result 如果返回TRUE，则当前员工在组织架构中，让应用内显示【组织结构】入口
                 */
                private void onOrgResult(Boolean result) {
                    UserSession session = UserSession.getInstance();
                    session.setInOrg(result);
                    if(result) {
                        orgEntry.setVisibility(View.VISIBLE);
                    } else {
                        orgEntry.setVisibility(View.GONE);
                    }
                }
            });
        }
        orgLoader.load();
    }

    /**
     * Delivered on the main thread, so refreshUserInfo can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserInfoUpdate(UserInfoEvent event) {
        refreshUserInfo();
    }

    @Override
    public void onInsetsChanged(androidx.core.view.WindowInsetsCompat insets) {
        // Only the top of the system-bar insets is applied, so header content sits below the
        // status bar. For example, a 24px inset gives a top padding of 24, with left, right and
        // bottom set to 0.
        Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        headerContainer.setPadding(0, statusBarInsets.top, 0, 0);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_my_page;
    }

    public void refreshStatusBar() {
        if(activity == null) {
            return;
        }
        // Reapplies the color that matches the last scroll position, since onPause always resets
        // it to me_page_top, and then refreshes the user header.
        if(!statusBarDark) {
            StatusBarUtil.setWindowStatusBarColor(activity);
        } else {
            StatusBarUtil.setColor(activity, R.color.me_page_top);
        }
        refreshUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound fields. Some destinations have two
        // entries: pending and orders both open orders, the settings card and row both open
        // settings, and the mission text and entry both open missions. Settings opens without a
        // login check.
        if(view == profileEntry) {
            openProfile();
        } else if(view == myActivityEntry) {
            openMyActivities();
        } else if(view == allActivityEntry) {
            openAllActivities();
        } else if(view == pendingEntry || view == ordersEntry) {
            openOrders();
        } else if(view == settingsCard || view == settingsRow) {
            MySettingActivity.start(activity);
        } else if(view == loginEntry) {
            openMemberCenter();
        } else if(view == missionText || view == missionEntry) {
            openMission();
        } else if(view == orgEntry) {
            // The organization page also requires currentUser and opens a fixed web page in
            // LinkFullActivity.
            if(currentUser == null) {
                AppRouter.toLogin(activity);
                return;
            }
            LinkFullActivity.launchDefault(activity, "https://web.portal.example/pages/oafront/#");
        }

    }

    @Override
    public void onDestroy() {
        // The EventBus unregistration and executor shutdown happen before super.onDestroy.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ExecutorService service = refreshExecutor;
        if(service != null) {
            // shutdown lets a run already in progress finish, but no further periodic runs start.
            service.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Always resets to me_page_top, whatever the scroll position; refreshStatusBar restores
        // the scroll-based color later.
        StatusBarUtil.setColor(getActivity(), R.color.me_page_top);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        profileEntry.setOnClickListener(this);
        myActivityEntry.setOnClickListener(this);
        allActivityEntry.setOnClickListener(this);
        pendingEntry.setOnClickListener(this);
        ordersEntry.setOnClickListener(this);
        settingsCard.setOnClickListener(this);
        settingsRow.setOnClickListener(this);
        loginEntry.setOnClickListener(this);
        missionText.setOnClickListener(this);
        missionEntry.setOnClickListener(this);
        orgEntry.setOnClickListener(this);

        // Seeding the timestamp delays the first idle report. Ticks start 1s after scheduling, 1s
        // apart. With no scrolling, the ticks at 1s and 2s see at most 2000ms, and the tick near
        // 3s calls onScrollStateChanged(false). After that it reports every second until the next
        // scroll, always on the executor thread.
        lastScrollTime = System.currentTimeMillis();
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // 停止滚动超过2秒后通知
        refreshExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastScrollTime > 2000) {
                    autoRefresher.onScrollStateChanged(false, MyPageFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // The cast selects the NestedScrollView listener type for the method reference, which
        // receives every scroll offset change.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        // The loads start only after every listener is wired, and refreshUserInfo runs last so the
        // header reflects the stored user.
        this.loadElementSections();
        this.loadBanners();
        refreshUserInfo();
    }

    @Override
    public void initViews(View fragmentView) {
        // initListener and the load callbacks dereference these fields, so every id must be found
        // in fragment_my_page or later calls fail.
        headerContainer = (RelativeLayout) fragmentView.findViewById(R.id.container_header);
        avatarImage = (CircleImageView) fragmentView.findViewById(R.id.img_header);
        menuContainer = (LinearLayout) fragmentView.findViewById(R.id.my_page_element_1);

        nicknameView = (TextView) fragmentView.findViewById(R.id.txt_nickname);
        autographView = fragmentView.findViewById(R.id.txt_autograph);
        profileClickArea = fragmentView.findViewById(R.id.entry_profile);
        missionText = fragmentView.findViewById(R.id.txt_mission);
        profileEntry = fragmentView.findViewById(R.id.layout_profile);
        myActivityEntry = fragmentView.findViewById(R.id.layout_my_activity);
        ordersEntry = fragmentView.findViewById(R.id.layout_orders);
        settingsRow = fragmentView.findViewById(R.id.layout_active_settings);
        missionEntry = fragmentView.findViewById(R.id.layout_mission);
        allActivityEntry = fragmentView.findViewById(R.id.layout_all_activity);
        settingsCard = fragmentView.findViewById(R.id.layout_settings);
        pendingEntry = fragmentView.findViewById(R.id.layout_pending);
        loginEntry = fragmentView.findViewById(R.id.my_page_user_login_entry);
        bannerTitleView = fragmentView.findViewById(R.id.user_page_banner_title);
        bannerImageOne = fragmentView.findViewById(R.id.user_page_banner_1);
        bannerImageTwo = fragmentView.findViewById(R.id.user_page_banner_2);
        menuTable = fragmentView.findViewById(R.id.my_page_table_menu);
        scrollView = fragmentView.findViewById(R.id.my_page_scroller);
        bannerDivider = fragmentView.findViewById(R.id.banner_divider);
        orgEntry = fragmentView.findViewById(R.id.org_entry);

        // Both views start hidden and nothing in this class shows them, though their click
        // handlers are still set in initListener.
        settingsRow.setVisibility(View.GONE);
        myActivityEntry.setVisibility(View.GONE);
    }

}
