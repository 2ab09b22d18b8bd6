/*
 * Shows the signed-in user's personal page: a header with avatar, name and four counts, entries
 * that appear only for certain users, server-configured banners and line menus, and taps that open
 * other screens. initData computes the banner height, wires clicks and scroll tracking, loads
 * menus and page config, then calls refreshUser. refreshUser picks showLoggedIn or showLoggedOut
 * from the stored user and the login state. The logged-in path starts the loaders for org
 * membership, anchor info, location role and counts, and each callback toggles its own views.
 * Scroll position drives the status-bar colour unless statusBar is set, and a one-thread scheduler
 * reports scroll idleness to autoRefresher.
 */
package com.obrovel.app.fragment;

import android.app.Activity;
import app.linemenu.LikePopupWindow;
import app.linemenu.LineMenuBuilder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.entity.LineMenu;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.obrovel.app.R;
import com.obrovel.app.activity.MySettingActivity;

import app.router.AppRouter;

import auth.BooleanPresenter;
import auth.CountLoader;

import image.ImageLoader;

import loader.BannerLoader2;
import loader.DataLoader;

import screen.ScreenUtil;

import locationrole.LocationRoleLoader;

import event.UserInfoEvent;

import account.AccountManager;

import element.ElementViewFactory;

import anchorcache.AnchorCache;

import session.UserSession;

import callback.LoadCallback;

import toast.ToastUtil;

import regionanchor.AnchorLoader;

import statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every entry view; onClick tells them apart by object
 * identity.
 */
public class MyPageFragment2 extends CheckLoginFragment implements View.OnClickListener {
    public RelativeLayout topBar;
    public CircleImageView avatarView;
    public TextView nicknameText;
    public RelativeLayout profileCard;
    public TextView missionText;
    public LinearLayout profileEntry;
    public LinearLayout accountLayout;
    public LinearLayout orderLayout;
    public LinearLayout bottomLayout;
    public LinearLayout missionLayout;
    public LinearLayout settingsLayout;
    public RelativeLayout messageLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout activityLayout;
    public RelativeLayout promoLayout;
    public RelativeLayout inviteEntry;
    public TextView titleText;
    public BaseImageView coverImage;
    public BaseImageView secondBanner;
    public LinearLayout bannerContainer;
    public NestedScrollView scrollView;
    public BaseImageView settingIcon;
    public TextView publishText;
    public TextView followNumText;
    public TextView fansText;
    public TextView likeText;
    public LinearLayout followersLayout;
    public LinearLayout followLayout;
    public LinearLayout profileLayout;
    public LinearLayout likeLayout;
    public RelativeLayout guideLayout;
    public RelativeLayout oafrontLayout;
    public LinearLayout menuContainer;
    public DataLoader elementLoader;
    public BannerLoader2 pageLoader;
    public CountLoader countLoader;
    public CountItem countItem;
    public LocationRoleLoader locationRoleLoader;
    public AnchorLoader anchorLoader;
    public BooleanPresenter inOrgLoader;
    public User currentUser;
    public ScheduledExecutorService scheduler;
    /**
     * Written on the main thread by scroll events and read on the scheduler thread by
     * checkScrollIdle, so it is volatile to make each new time visible across threads.
     */
    public volatile long lastScrollTime;
    /**
     * Pixel height given to both banner images, computed in initData before any page config
     * arrives.
     */
    public int bannerHeight;
    /**
     * Number of dp taken off the top bar height and the profile card's top padding; it survives
     * recreation through the saved-state bundle.
     */
    public int topHeight = 0;
    /**
     * True while the scroll view sits at the top, so refreshOnShow can put back the status-bar
     * colour that matches the scroll position.
     */
    public boolean darkStatusBar = true;
    /**
     * Target opened by the share entry; only a location role from 1 to 5 assigns it, and it stays
     * null until such a role arrives.
     */
    public String jumpUrl = null;
    public LikePopupWindow likePopup;
    /**
     * Region id from the last anchor result, opened by the guide entry when not empty.
     */
    public String linkUrl;
    /**
     * When true the fragment leaves the status-bar colour alone everywhere; restored from saved
     * state in onCreate and initArguments.
     */
    public boolean statusBar;

    /**
     * Creates the count loader on first use and reuses it after that; each call requests counts
     * for the current user's id and does nothing while no user is set. Results go to
     * applyCountItemView, errors to a toast.
     */
    private void loadCountItem() {
        if (currentUser == null) {
            return;
        }
        if (countLoader == null) {
            countLoader = new CountLoader(activity, this, new CountLoader.CountCallback() {
                @Override
                public void onCount(CountItem item) {
                    applyCountItemView(item);
                }
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }
            });
        }
        countLoader.load(currentUser.getId());
    }

    /**
     * Sends the user to login when none is set, and does nothing until counts have loaded, because
     * the popup is built from the like count.
     */
    private void showLikePopup() {
        if (currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        if (countItem == null) {
            return;
        }
        // Built once and reused until the counts are next loaded, which drops it so it is rebuilt
        // with the current like count and name.
        if (likePopup == null) {
            likePopup = new LikePopupWindow(activity,
                    ScreenUtil.dp2px(activity, 190.0f),
                    ScreenUtil.dp2px(activity, 163.0f),
                    countItem.getLike(),
                    currentUser.getName());
            likePopup.setOnDismissListener(() -> restoreWindowAlpha());
        }
        // The popup is centred on the decor view and the whole window is dimmed to 0.6 alpha; the
        // dismiss listener set above brings it back to 1 through restoreWindowAlpha.
        likePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.alpha = 0.6f;
        activity.getWindow().setAttributes(attrs);
    }

    private void openMission() {
        if (currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        MissionActivity.start(activity);
    }

    /**
     * Stores the counts and drops the cached like popup so its next showing uses them. A null
     * item, as passed by showLoggedOut, writes 0 to all four figures.
     */
    private void applyCountItemView(CountItem item) {
        countItem = item;
        likePopup = null;
        if (item == null) {
            likeText.setText("0");
            followNumText.setText("0");
            publishText.setText("0");
            fansText.setText("0");
        } else {
            // Concatenating with an empty string passes each count as text; TextView.setText with
            // an int argument would treat it as a string resource id instead.
            likeText.setText(item.getLike() + "");
            followNumText.setText(item.getFollowNum() + "");
            publishText.setText(item.getPub() + "");
            fansText.setText(item.getFans() + "");
        }
    }

    /**
     * Points every entry view at this fragment's onClick, then creates the org-membership loader
     * and starts scroll tracking. initData calls this before refreshUser, because showLoggedIn
     * loads inOrgLoader, which only exists after this runs.
     */
    private void bindClickListeners() {
        profileEntry.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        inviteEntry.setOnClickListener(this);
        missionText.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        followersLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        promoLayout.setOnClickListener(this);
        oafrontLayout.setOnClickListener(this);

        inOrgLoader = new BooleanPresenter(activity, this, new LoadCallback() {
            @Override
            public void error(int code, String msg) {}
            @Override
            public void finish() {}

            // Stores membership in the session singleton and shows the oafront entry only when the
            // result is true.
            public void applyInOrg(Boolean inOrg) {
                UserSession.getInstance().setInOrg(inOrg);
                if (inOrg) {
                    oafrontLayout.setVisibility(View.VISIBLE);
                    return;
                }
                oafrontLayout.setVisibility(View.GONE);
            }

            @Override
            public void success(Object result) {
                applyInOrg((Boolean) result);
            }
        });

        // Starting the clock here means that, with no scrolling, the first idle report comes on
        // the tick about three seconds after setup, the first one past 2000 ms.
        lastScrollTime = System.currentTimeMillis();
        // Checks every second whether scrolling has stopped
        scheduler = Executors.newScheduledThreadPool(1);
        // The task runs on the scheduler's own thread, not the main thread, after a one-second
        // initial delay, and keeps running until onDestroy shuts the scheduler down.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                checkScrollIdle();
            }
        }, 1L, 1L, TimeUnit.SECONDS);
        // Every scroll, by the user or by code, goes through onScrollChanged, which updates the
        // status bar and the idle clock.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    /**
     * Builds the line menus from the elements the loader returns. Each element's config must be a
     * JSON object whose "menu_ids" array holds objects with icon, title and link. For each element
     * that parses, the header view, the menu and the footer view are appended to menuContainer in
     * that order, so the sections follow the list order.
     */
    private void loadMenuElements() {
        elementLoader = new DataLoader(0, activity, this, new DataLoader.ElementListCallback() {
            @Override
            public void onLoaded(List list) {
                for (Element element : (List<Element>) list) {
                    if (element == null) {
                        continue;
                    }
                    String config = element.getConfig();
                    List menus = new ArrayList<>();
                    try {
                        // A missing "menu_ids" key or a malformed entry throws. The continue then
                        // skips only this element, while views already added stay.
                        JSONArray menuIds = new JSONObject(config).getJSONArray("menu_ids");
                        // An empty array adds nothing for this element, not even its header or
                        // footer view.
                        if (menuIds.length() == 0) {
                            continue;
                        }
                        for (int i = 0; i < menuIds.length(); i++) {
                            JSONObject menuItem = menuIds.getJSONObject(i);
                            LineMenu menu = new LineMenu();
                            // Each menu entry needs icon, title and link. A missing one throws and
                            // skips this element.
                            menu.setIcon(menuItem.getString("icon"));
                            menu.setTitle(menuItem.getString("title"));
                            menu.setLink(menuItem.getString("link"));
                            menus.add(menu);
                        }
                        if (menus.isEmpty()) {
                            continue;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // The factory may return null for either side view. The menu itself is added
                    // for every element that gets this far.
                    View sideElement = ElementViewFactory.createHeaderView(element, activity);
                    View menuView = new LineMenuBuilder(activity, menus).getView();
                    View bottomElement = ElementViewFactory.createFooterView(element, activity);
                    if (sideElement != null) {
                        menuContainer.addView(sideElement);
                    }
                    menuContainer.addView(menuView);
                    if (bottomElement != null) {
                        menuContainer.addView(bottomElement);
                    }
                }
            }
            @Override
            public void onEmpty() {}
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
            @Override
            public void finish() {}
        });
        elementLoader.load(1);
    }

    private void openInvite() {
        if (currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        InviteActivity.start(activity);
    }

    /**
     * Reports the scroll as idle once the last scroll event is more than 2000 ms old. For example,
     * a last scroll at t=10000 counts as idle at a check at t=12500 but not at t=11800. After that
     * it reports idle again on every later tick until scrolling resumes.
     */
    private void checkScrollIdle() {
        if (System.currentTimeMillis() - lastScrollTime > 2000L) {
            autoRefresher.onScrollStateChanged(false, this);
        }
    }

    /**
     * Only a move away from the top (oldScrollY 0) or back to exactly 0 switches the status-bar
     * colour, so scrolling further down makes no calls. For example, 0 to 15 sets the window
     * colour and darkStatusBar false, and 40 to 0 sets percent_0 and darkStatusBar true.
     */
    private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (!statusBar) {
            if (oldScrollY == 0 && scrollY > 0) {
                darkStatusBar = false;
                StatusBarUtil.setWindowStatusBarColor(activity);
            } else if (oldScrollY > 0 && scrollY == 0) {
                darkStatusBar = true;
                StatusBarUtil.setColor(activity, R.color.percent_0);
            }
        }
        // Each scroll event stamps the time read by checkScrollIdle and reports active scrolling
        // to autoRefresher.
        lastScrollTime = System.currentTimeMillis();
        if (autoRefresher != null) {
            autoRefresher.onScrollStateChanged(true, this);
        }
    }

    /**
     * Opens UsreActiveActivity at index 2 for a signed-in user. openActiveFirstTab and
     * openActiveSecondTab pass 0 and 1 the same way.
     */
    public final void openActiveThirdTab() {
        if (currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        UsreActiveActivity.launch(activity, 2);
    }

    /**
     * Unlike most entries, settings opens without a login check.
     */
    public final void openSettings() {
        MySettingActivity.start(activity);
    }

    public final void openActiveSecondTab() {
        if (currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        UsreActiveActivity.launch(activity, 1);
    }

    /**
     * Once the base class has handled the change, the header is redrawn for the new login state.
     */
    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();
        refreshUser();
    }

    /**
     * Reapplies the status-bar colour that matches darkStatusBar, so the bar fits the scroll
     * position the page was left at, then redraws the user header. With statusBar set, only the
     * header is refreshed.
     */
    public void refreshOnShow() {
        boolean needDarkStatusBar = !statusBar && darkStatusBar;
        if (!statusBar) {
            if (needDarkStatusBar) {
                StatusBarUtil.setColor(activity, R.color.percent_0);
            } else {
                StatusBarUtil.setWindowStatusBarColor(activity);
            }
        }
        refreshUser();
    }

    /**
     * EventBus's MAIN mode delivers this on the main thread, so refreshUser can touch views
     * directly. initData registers the fragment and onDestroy unregisters it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserInfoUpdate(UserInfoEvent event) {
        refreshUser();
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insets) {
        // For example, a 72 px top inset, a 45dp dimension of 135 px and topHeight 0 give 207 px;
        // topHeight 10 at a density of 3 takes 30 px off, giving 177.
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // This assigns the height outright, as status-bar inset plus 45dp, less topHeight dp.
        topBar.getLayoutParams().height = systemBars.top + getResources().getDimensionPixelSize(R.dimen.height_45dp) - ScreenUtil.dp2px(activity, topHeight);
    }

    @Override
    public int getLayout() {
        return R.layout.page_mine_2;
    }

    /**
     * Creates the anchor loader once, then asks it for fresh data on every call. A null anchor
     * hides the guide entry. Otherwise the anchor is cached, its region id becomes linkUrl, and in
     * the end the guide entry is shown only when that id is non-empty and not "-".
     */
    public final void loadAnchorInfo() {
        if (anchorLoader == null) {
            anchorLoader = new AnchorLoader(activity, this, new AnchorLoader.AnchorCallback() {
                @Override
                public void onAnchor(Anchor anchor) {
                    if (anchor == null) {
                        guideLayout.setVisibility(View.GONE);
                        return;
                    }
                    AnchorCache.save(activity, anchor);
                    if (anchor.getAnchor()) {
                        guideLayout.setVisibility(View.GONE);
                    }
                    linkUrl = anchor.getRegionId();
                    if (!TextUtils.isEmpty(linkUrl) && !"-".equals(linkUrl)) {
                        guideLayout.setVisibility(View.VISIBLE);
                    } else {
                        guideLayout.setVisibility(View.GONE);
                    }
                }
                @Override
                public void error(int code, String msg) {}
            });
        }
        anchorLoader.load();
    }

    /**
     * Creates the role loader once and queries it on every call. Role codes 1 to 5 each set
     * jumpUrl and show both the share and promo entries, with 2, 3 and 5 sharing one target. Any
     * other code, or an error, hides both, and jumpUrl then keeps whatever value it had before.
     */
    public final void loadLocationRole() {
        if (locationRoleLoader == null) {
            locationRoleLoader = new LocationRoleLoader(activity, new LocationRoleLoader.LocationRoleCallback() {
                @Override
                public void onRole(Integer role) {
                    switch (role.intValue()) {
                        case 1:
                            jumpUrl = "bdyProgram://portal.example/pages/gridfront/#/pagesGM/index/index";
                            shareLayout.setVisibility(View.VISIBLE);
                            promoLayout.setVisibility(View.VISIBLE);
                            return;
                        case 2:
                        case 3:
                            jumpUrl = "bdyProgram://portal.example/pages/gridfront/#/pagesCM/index/index";
                            shareLayout.setVisibility(View.VISIBLE);
                            promoLayout.setVisibility(View.VISIBLE);
                            return;
                        case 4:
                            jumpUrl = "bdyProgram://portal.example/pages/gridfront/#/pagesFD/index/index";
                            shareLayout.setVisibility(View.VISIBLE);
                            promoLayout.setVisibility(View.VISIBLE);
                            return;
                        case 5:
                            jumpUrl = "bdyProgram://portal.example/pages/gridfront/#/pagesCM/index/index";
                            shareLayout.setVisibility(View.VISIBLE);
                            promoLayout.setVisibility(View.VISIBLE);
                            return;
                        default:
                            shareLayout.setVisibility(View.GONE);
                            promoLayout.setVisibility(View.GONE);
                            return;
                    }
                }
                @Override
                public void error(int code, String msg) {
                    shareLayout.setVisibility(View.GONE);
                    promoLayout.setVisibility(View.GONE);
                }
            });
        }
        locationRoleLoader.getLocationRole();
    }

    /**
     * Parses the page config as JSON with an optional "title" string and a required "img" array
     * whose objects carry "src" and "url". If "img" is missing, the call throws after the title is
     * already set, and the catch leaves the banners as they were. The first image fills
     * coverImage, a second fills secondBanner, and any further images are ignored. A new loader is
     * built on every call.
     */
    public final void loadPageConfig() {
        pageLoader = new BannerLoader2(activity, this, new BannerLoader2.BannerCallback() {
            @Override
            public void onSuccess(Page page) {
                if (page != null) {
                    String config = page.getConfig();
                    if (config == null || "".equals(config)) {
                        return;
                    }
                    try {
                        final JSONObject configObj = new JSONObject(config);
                        if (configObj.has("title") && !TextUtils.isEmpty(configObj.getString("title"))) {
                            titleText.setText(configObj.getString("title"));
                        }
                        final JSONArray banners = configObj.getJSONArray("img");
                        if (banners.length() > 0) {
                            titleText.setVisibility(View.VISIBLE);
                            bannerContainer.setVisibility(View.VISIBLE);
                            // Both banners take the height computed in initData, so the layout
                            // does not wait on the downloaded image size.
                            coverImage.getLayoutParams().height = bannerHeight;
                            final JSONObject firstBanner = banners.getJSONObject(0);
                            ImageLoader.load(activity, firstBanner.getString("src"), coverImage, R.drawable.default_banner, R.drawable.default_banner);
                            coverImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openItemUrl(firstBanner, v);
                                }
                            });
                            if (banners.length() > 1) {
                                secondBanner.getLayoutParams().height = bannerHeight;
                                final JSONObject secondBannerItem = banners.getJSONObject(1);
                                ImageLoader.load(activity, secondBannerItem.getString("src"), secondBanner, R.drawable.default_banner, R.drawable.default_banner);
                                secondBanner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // The url is read only when the banner is tapped, so a
                                            // missing key just logs and opens nothing.
                                            AppRouter.openLinkAuto(secondBannerItem.getString("url"), activity);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Used by the first banner's click; as with the second banner, a missing "url" only
            // logs.
            private void openItemUrl(JSONObject config, View view) {
                try {
                    AppRouter.openLinkAuto(config.getString("url"), activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {}
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        pageLoader.load(1);
    }

    /**
     * Opens the user list in mode 0 for the current user; the result callback reloads counts so
     * that changes made there show here. activity must be a BaseActivity for the cast to succeed.
     */
    private void onFollowers(View view) {
        User user = currentUser;
        if (user != null) {
            FFUserActivity.start((BaseActivity) activity, user.getId(), currentUser.getName(), 0, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    onFollowersResult(result);
                }
            });
        } else {
            AppRouter.toLogin(activity);
        }
    }

    public final void onFollowersResult(ActivityResult result) {
        loadCountItem();
    }

    /**
     * Same flow as onFollowers, but in mode 1.
     */
    private void onFollows(View view) {
        User user = currentUser;
        if (user != null) {
            FFUserActivity.start((BaseActivity) activity, user.getId(), currentUser.getName(), 1, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    onFollowResult(result);
                }
            });
        } else {
            AppRouter.toLogin(activity);
        }
    }

    public final void onFollowResult(ActivityResult result) {
        loadCountItem();
    }

    /**
     * Several views share one target: activityLayout and orderLayout open index 2, messageLayout,
     * bottomLayout and settingIcon open settings, and profileEntry and profileLayout open the user
     * home.
     */
    @Override
    public void onClick(View v) {
        if (v == profileEntry) {
            openUserHome();
        } else if (v == accountLayout) {
            openActiveSecondTab();
        } else if (v == settingsLayout) {
            openActiveFirstTab();
        } else if (v == activityLayout || v == orderLayout) {
            openActiveThirdTab();
        } else if (v == messageLayout || v == bottomLayout || v == settingIcon) {
            openSettings();
        } else if (v == guideLayout) {
            // The guide entry does nothing until an anchor result has supplied a region id.
            if (!TextUtils.isEmpty(linkUrl)) {
                AppRouter.openRegionMainDefault(activity, linkUrl);
            }
        } else if (v == inviteEntry) {
            openInvite();
        } else if (v == missionText || v == missionLayout) {
            openMission();
        } else if (v == followLayout) {
            onFollows(v);
        } else if (v == followersLayout) {
            onFollowers(v);
        } else if (v == likeLayout) {
            showLikePopup();
        } else if (v == profileLayout) {
            openUserHome();
        } else if (v == shareLayout) {
            // jumpUrl comes from the most recent location role result and is null if none has set
            // it.
            AppRouter.openLinkAuto(jumpUrl, activity);
        } else if (v == oafrontLayout) {
            // The oafront page needs a signed-in user; otherwise the tap goes to login.
            if (currentUser == null) {
                AppRouter.toLogin(activity);
                return;
            }
            LinkFullActivity.launchDefault(activity, "https://portal.example/pages/oafront/#");
        }
    }

    /**
     * Restores statusBar and topHeight under the same keys onSaveInstanceState writes; without
     * saved state the field defaults stand.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            statusBar = savedInstanceState.getBoolean("statusBar");
            topHeight = savedInstanceState.getInt("topHeight", 0);
        }
    }

    /**
     * Unregisters from EventBus and stops the scroll-idle scheduler, so neither calls into this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Leaving the page resets the status bar to percent_0 unless statusBar is set; refreshOnShow
     * reapplies the scroll-based colour when the page is shown again.
     */
    @Override
    public void onPause() {
        if (!statusBar) {
            StatusBarUtil.setColor(activity, R.color.percent_0);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate and initArguments.
        outState.putBoolean("statusBar", statusBar);
        outState.putInt("topHeight", topHeight);
    }

    /**
     * Reads the same two keys as onCreate, so either path restores the same state.
     */
    @Override
    public void initArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            statusBar = savedInstanceState.getBoolean("statusBar");
            topHeight = savedInstanceState.getInt("topHeight", 0);
        }
    }

    public final void onUserProfileClick(View view) {
        UserProfileActivity.launch(activity);
    }

    @Override
    public void initListener() {
    }

    public final void onLoginClick(View view) {
        AppRouter.toLogin(activity);
    }

    /**
     * Order matters here: bindClickListeners creates inOrgLoader, which the logged-in path of
     * refreshUser loads.
     */
    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Half the screen width less 40dp, scaled by 100/335 in integer steps. For example, a 1080
        // px screen with 40dp at 120 px gives 960 / 2 = 480, then 48000 / 335 = 143 px.
        bannerHeight = ((ScreenUtil.getScreenWidth(activity) - ScreenUtil.dp2px(activity, 40.0f)) / 2) * 100 / 335;
        // For example, topHeight 10 takes 10 dp off the top bar's height and leaves the profile
        // card 35 dp of top padding instead of 45.
        if (topHeight > 0) {
            ViewGroup.LayoutParams params = topBar.getLayoutParams();
            params.height -= ScreenUtil.dp2px(activity, topHeight);
            topBar.setLayoutParams(params);
            profileCard.setPadding(0, ScreenUtil.dp2px(activity, 45 - topHeight), 0, 0);
        }
        // These two entries are hidden for every user, whatever the login state.
        bottomLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        bindClickListeners();
        loadMenuElements();
        loadPageConfig();
        refreshUser();
    }

    /**
     * Binds the fields to the views of the page_mine_2 layout; every other method here expects
     * them to be set.
     */
    @Override
    public void initViews(View root) {
        topBar = root.findViewById(R.id.layTop);
        avatarView = root.findViewById(R.id.userAvatar);
        menuContainer = root.findViewById(R.id.line_menu_container);
        nicknameText = root.findViewById(R.id.tvNickName);
        profileCard = root.findViewById(R.id.rlUserInfo);
        missionText = root.findViewById(R.id.tvSing);
        profileEntry = root.findViewById(R.id.llFollowTheRanks);
        accountLayout = root.findViewById(R.id.llWallet);
        orderLayout = root.findViewById(R.id.rlOrderAll);
        bottomLayout = root.findViewById(R.id.llSetting);
        missionLayout = root.findViewById(R.id.llPartake);
        settingsLayout = root.findViewById(R.id.llOrder);
        messageLayout = root.findViewById(R.id.rlSetting);
        shareLayout = root.findViewById(R.id.rlUserMedal);
        activityLayout = root.findViewById(R.id.rlOrderBefore);
        promoLayout = root.findViewById(R.id.rl_uear_ckcc);
        inviteEntry = root.findViewById(R.id.rl_partake);
        titleText = root.findViewById(R.id.tvActivityTitle);
        coverImage = root.findViewById(R.id.bivActivityCover);
        secondBanner = root.findViewById(R.id.sbiv_banner);
        bannerContainer = root.findViewById(R.id.bannerLayout);
        scrollView = root.findViewById(R.id.scrollView);
        settingIcon = root.findViewById(R.id.bivSetting);
        publishText = root.findViewById(R.id.tvWorkNum);
        followNumText = root.findViewById(R.id.tvFollowNum);
        fansText = root.findViewById(R.id.tvFansNum);
        likeText = root.findViewById(R.id.tvThumbsNum);
        followersLayout = root.findViewById(R.id.rlFans);
        followLayout = root.findViewById(R.id.rlFollow);
        profileLayout = root.findViewById(R.id.rlWorks);
        likeLayout = root.findViewById(R.id.rlGiveThumbs);
        guideLayout = root.findViewById(R.id.rl_uearback);
        oafrontLayout = root.findViewById(R.id.rl_oa_entry);
    }

    /**
     * Undoes the dimming from showLikePopup by setting the window alpha back to 1.
     */
    public final void restoreWindowAlpha() {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.alpha = 1.0f;
        activity.getWindow().setAttributes(attrs);
    }

    /**
     * Returns at once when the fragment has no host activity, since every later step needs it.
     */
    public void refreshUser() {
        Activity host = activity;
        if (host == null) {
            return;
        }
        // currentUser is assigned before the login check. showLoggedOut clears it again.
        if ((currentUser = UserSave.getUser(host)) != null && AccountManager.getInstance(activity).isLogin()) {
            showLoggedIn();
            return;
        }
        showLoggedOut();
    }

    /**
     * Checks login again, then starts the loaders for org membership, anchor info, location role
     * and counts; each callback updates its own entry when its result arrives. A tap on the
     * profile card then opens the profile screen.
     */
    public final void showLoggedIn() {
        if (!AccountManager.getInstance(activity).isLogin()) {
            return;
        }
        inOrgLoader.load();
        loadAnchorInfo();
        loadLocationRole();
        profileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserProfileClick(v);
            }
        });
        nicknameText.setText(currentUser.getName());
        ImageLoader.loadCircle(activity, currentUser.getPhoto(), avatarView, R.drawable.ic_heade2, R.drawable.ic_heade2);
        loadCountItem();
    }

    /**
     * Clears the user and hides the four entries whose visibility the logged-in loaders decide, so
     * nothing from the last user stays on screen; a tap on the profile card then opens login.
     */
    public final void showLoggedOut() {
        currentUser = null;
        oafrontLayout.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        promoLayout.setVisibility(View.GONE);
        profileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick(v);
            }
        });
        nicknameText.setText("点击登录");
        avatarView.setImageResource(R.drawable.ic_heade2);
        // applyCountItemView(null) also clears countItem, drops the cached like popup and zeroes
        // the figures.
        countItem = null;
        applyCountItemView(null);
    }

    /**
     * Opens the main page for the user's id, or login when no user is set.
     */
    public final void openUserHome() {
        User user = currentUser;
        if (user == null) {
            AppRouter.toLogin(activity);
            return;
        }
        AppRouter.openMainUrl(activity, user.getId());
    }

    public final void openActiveFirstTab() {
        if (currentUser == null) {
            AppRouter.toLogin(activity);
            return;
        }
        UsreActiveActivity.launch(activity, 0);
    }
}
