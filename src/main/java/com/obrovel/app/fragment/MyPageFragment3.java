/*
 * Builds a user profile page: it shows the stored user's name and avatar, integral total, level
 * and site-wide totals, adds menu rows described by server config, and routes taps to settings,
 * documents, update checks and login-gated screens. initViews fills the view fields that
 * initListener and the later methods use without null checks, so it has to run first. initListener
 * wires clicks, loads menus and totals, and starts both a one-second idle check and a scroll
 * listener. initData, onLoginStateChanged, UserInfoEvent and refreshPage all lead to refreshUser,
 * which either binds the stored user and loads integral and level or resets the page to a login
 * prompt. The scroll listener and idle check share lastScrollTime across threads, atTop links
 * scroll position to the status bar colour, and shopUrl carries the integral result to the shop
 * click.
 */
package com.obrovel.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.selveno.bdarticles.activity.UsreActiveActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdintegral.activity.MissionActivity;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.UserLevel;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.obrovel.app.R;
import com.obrovel.app.activity.MySettingActivity;
import com.obrovel.app.entity.TotalCount;
import com.obrovel.app.view.UserPageLineMenuView3;

import image.ImageLoader;

import loader.DataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import event.UserInfoEvent;

import account.AccountManager;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import integral.IntegralCountLoader;
import loader.LevelLoader;

import app.router.AppRouter;

import config.AppConfig;

import callback.LoadCallback;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import statusbar.StatusBarUtil;

import app.home.TotalCountLoader;

import update.UpdateChecker;

public class MyPageFragment3 extends CheckLoginFragment implements View.OnClickListener {

    /**
     * Set only by the scroll listener when scrollY crosses 0, and read by refreshPage to reapply
     * the matching status bar colour.
     */
    public boolean atTop = true;//是否处于顶部
    public TextView totalText;// 总数
    public LinearLayout menuContainer;// 更多布局
    public BaseImageView settingIcon;
    public LinearLayout userInfoLayout;
    public CircleImageView avatarView;
    public TextView nameText;
    public BaseImageView levelIcon;
    public TextView levelNameText;
    public TextView integralText;
    public LinearLayout activeTypeThreeLayout;
    public LinearLayout activeTypeZeroLayout;
    public LinearLayout activeTypeTwoLayout;
    public LinearLayout missionLayout;
    public UserPageLineMenuView3 menuInvite;
    public UserPageLineMenuView3 menuShop;
    /**
     * Only the integral success callback writes this, and only with a non-empty value; the shop
     * click returns early while it is null.
     */
    public String shopUrl;
    public UserPageLineMenuView3 menuAgreement;
    public UserPageLineMenuView3 menuExtra;
    public UserPageLineMenuView3 menuUpdate;
    public UserPageLineMenuView3 menuPrivacy;
    public UserPageLineMenuView3 menuSetting;
    /**
     * The three loaders are built on the first call of their load method and reused on every later
     * call.
     */
    public LevelLoader levelLoader;// 等级加载器
    public IntegralCountLoader integralLoader;// 积分信息加载器
    public TotalCountLoader statsLoader;// 统计数据加载器
    /**
     * A single-thread scheduler created in initListener; onDestroy shuts it down.
     */
    public ScheduledExecutorService refreshExecutor;
    /**
     * Volatile because the scroll listener writes it on the main thread while the scheduled task
     * reads it on the executor's thread.
     */
    public volatile long lastScrollTime;
    public NestedScrollView scrollView;// 滚动容器
    public RelativeLayout levelContainer;// 等级容器
    public RelativeLayout statusBarSpacer;
    public DataLoader menuLoader;// 菜单加载器
    /**
     * Re-read from UserSave on each refreshUser; null selects the login-prompt state.
     */
    public User currentUser;
    public LinearLayout loggedInLayout;



    @Override
    public void onDestroy() {
        // Registration happens in initListener, so this check covers a fragment destroyed before
        // that ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops the once-a-second idle check. The executor is only created in initListener, so it
        // can still be null here.
        if (refreshExecutor != null) {
            refreshExecutor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_mine3;
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    /**
     * 执行监听事件
     */

    @Override
    public void initListener() {
        // Guarded so that a second initListener call does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // All these views share this fragment's onClick, which tells them apart by identity.
        // userInfoLayout is left out because bindUser or showLoginPrompt picks its listener
        // according to login state.
        activeTypeThreeLayout.setOnClickListener(this);
        activeTypeZeroLayout.setOnClickListener(this);
        activeTypeTwoLayout.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
        menuInvite.setOnClickListener(this);
        menuShop.setOnClickListener(this);
        menuAgreement.setOnClickListener(this);
        menuExtra.setOnClickListener(this);
        menuUpdate.setOnClickListener(this);
        menuPrivacy.setOnClickListener(this);
        menuSetting.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        // Menus and totals do not depend on the user, so they load here once per initListener;
        // user-specific data loads through refreshUser instead.
        loadMenus();
        loadStats();
        // Seeding with the current time means the idle branch first fires only once more than 2000
        // ms have passed, on the second or third one-second tick rather than the first.
        lastScrollTime = System.currentTimeMillis();
        refreshExecutor = Executors.newScheduledThreadPool(1);
        // Fixed delay means one second passes between the end of one run and the start of the
        // next. The task runs on the executor's thread, and once idle it reports false on every
        // tick until the next scroll resets the time.
        refreshExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long current = System.currentTimeMillis();
                // 如果2秒没滚动
                if (current - lastScrollTime > 2 * 1000) {
                    autoRefresher.onScrollStateChanged(false, MyPageFragment3.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only moves across the top change colour. For example, 0 to 40 clears atTop and
                // applies the window colour, 40 to 80 changes nothing, and 80 to 0 restores the
                // theme colour.
                if (oldScrollY == 0 && scrollY > 0) {
                    atTop = false;
                    StatusBarUtil.setWindowStatusBarColor(getActivity());
                } else if (oldScrollY > 0 && scrollY == 0) {
                    atTop = true;
                    StatusBarUtil.setColor(getActivity(), R.color.theme);
                }
                // Every scroll event, including ones that stay away from the top, restarts the
                // idle timer and reports scrolling as true.
                lastScrollTime = System.currentTimeMillis();
                if (autoRefresher != null) {
                    autoRefresher.onScrollStateChanged(true, MyPageFragment3.this);
                }
            }
        });
    }

    /**
     * Binds every view field once; initListener, onInsetsChanged and the refresh methods
     * dereference these fields without null checks.
     */
    @Override
    public void initViews(View view) {
        scrollView = view.findViewById(R.id.scroll);
        settingIcon = view.findViewById(R.id.setting_icon);
        userInfoLayout = view.findViewById(R.id.user_info_layout);
        avatarView = view.findViewById(R.id.avatar_img);
        nameText = view.findViewById(R.id.name_text);
        levelIcon = view.findViewById(R.id.level_icon);
        levelNameText = view.findViewById(R.id.level_name_text);
        integralText = view.findViewById(R.id.integral_text);
        activeTypeThreeLayout = view.findViewById(R.id.active_type_three_layout);
        activeTypeZeroLayout = view.findViewById(R.id.active_type_zero_layout);
        activeTypeTwoLayout = view.findViewById(R.id.active_type_two_layout);
        missionLayout = view.findViewById(R.id.mission_layout);
        menuContainer = view.findViewById(R.id.menu_container);
        totalText = view.findViewById(R.id.total_count_text);
        loggedInLayout = view.findViewById(R.id.logged_in_layout);
        menuInvite = view.findViewById(R.id.menu_invite);
        menuShop = view.findViewById(R.id.menu_shop);
        menuAgreement = view.findViewById(R.id.menu_agreement);
        menuExtra = view.findViewById(R.id.menu_extra);
        menuUpdate = view.findViewById(R.id.menu_update);
        menuPrivacy = view.findViewById(R.id.menu_privacy);
        menuSetting = view.findViewById(R.id.menu_setting);
        // The level loader's error callback hides this container.
        levelContainer = view.findViewById(R.id.run_container);
        statusBarSpacer = view.findViewById(R.id.status_bar_spacer);
    }

    /**
     * The spacer height is the top system-bar inset plus the toolbar height, both in pixels. For
     * example, a 72 px inset and a 168 px toolbar dimen give a 240 px spacer.
     */
    @Override
    public void onInsetsChanged(WindowInsetsCompat insetsCompat) {
        Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.LayoutParams params = statusBarSpacer.getLayoutParams();
        params.height = insets.top + getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        // Setting the params back on the view requests a new layout; changing the height field
        // alone would not.
        statusBarSpacer.setLayoutParams(params);
    }

    /**
     * The loader is created on the first call and reused. Each successful load appends rows to
     * menuContainer, and nothing here removes earlier rows.
     */
    private void loadMenus() {
        if (menuLoader == null) {
            menuLoader = new DataLoader(0, activity, this, new DataLoader.ElementListCallback() {
                @Override
                public void start() {
                }

                @Override
                public void onLoaded(List list) {
                    // Null elements, elements without a config, and configs with no "menu_ids" or
                    // an empty array are skipped. A JSONException skips only that element. Rows
                    // already added before the exception stay in the container.
                    for (Element e : (List<Element>) list) {
                        if (e == null) {
                            continue;
                        }
                        String config = e.getConfig();
                        if (config == null) {
                            continue;
                        }
                        new ArrayList<>();
                        try {
                            // The expected shape is an object whose "menu_ids" array holds objects
                            // with "link", "title" and "icon". For example, an array of two such
                            // objects adds two rows in array order.
                            JSONObject jsonObject = new JSONObject(config);
                            if (!jsonObject.has("menu_ids")) {
                                continue;
                            }
                            JSONArray menuIds = jsonObject.getJSONArray("menu_ids");
                            if (menuIds.length() == 0) {
                                continue;
                            }
                            // 每个菜单项生成一行菜单视图
                            for (int i = 0; i < menuIds.length(); i++) {
                                JSONObject menu = menuIds.getJSONObject(i);
                                // getString throws JSONException if "link", "title" or "icon" is
                                // missing. That exception reaches the catch below and skips the
                                // rest of this element.
                                String link = menu.getString("link");
                                UserPageLineMenuView3 menuView3 = new UserPageLineMenuView3(activity);
                                menuView3.setName(menu.getString("title"));
                                menuView3.setIcon(menu.getString("icon"));
                                menuView3.setClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppRouter.openLinkAuto(link, activity);
                                    }
                                });
                                menuContainer.addView(menuView3);
                            }
                            continue;
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {
                }
            });
        }
        menuLoader.load(1);
    }

    /**
     * Returns silently while no activity is attached. The user is read from storage on every call,
     * so the page always reflects the latest saved user.
     */
    private void refreshUser() {
        if (activity == null) {
            return;
        }
        currentUser = UserSave.getUser(activity);
        if (currentUser == null) {
            showLoginPrompt();
            return;
        }
        bindUser();
    }

    /**
     * Requires a non-null currentUser. The click listener reads currentUser when tapped, not when
     * bound. Integral and level reload on every call.
     */
    private void bindUser() {
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openMainUrl(activity, currentUser.getId());
            }
        });
        nameText.setText(currentUser.getName());
        // default_head serves as both the placeholder and the image shown on load failure.
        ImageLoader.loadCircle(getActivity(), currentUser.getPhoto(), avatarView, R.mipmap.default_head, R.mipmap.default_head);
        loadIntegral();
        loadLevel();
    }

    /**
     * Undoes the user binding: the tap now opens login, and loggedInLayout stays hidden until an
     * integral load succeeds again.
     */
    private void showLoginPrompt() {
        userInfoLayout.setOnClickListener(this::openLogin);
        nameText.setText("点击登录");
        loggedInLayout.setVisibility(View.GONE);
        avatarView.setImageResource(R.mipmap.default_head);
    }

    private void loadIntegral() {
        if (integralLoader == null) {
            integralLoader = new IntegralCountLoader(activity, new LoadCallback() {
                @Override
                public void success(Object o) {
                    // The result is cast to IntegralCount, so the loader must deliver that type.
                    showCount((IntegralCount) o);
                }

                public void showCount(IntegralCount count) {
                    // This is the only place that makes loggedInLayout visible.
                    loggedInLayout.setVisibility(View.VISIBLE);
                    // Concatenating with "" makes the argument a String whatever getAll returns,
                    // so setText shows it as text rather than treating it as a resource id.
                    integralText.setText(count.getAll() + "");
                    // TextUtils.isEmpty is true for both null and "", and either one hides the
                    // shop row.
                    if (TextUtils.isEmpty(count.getShopUrl())) {
                        menuShop.setVisibility(View.GONE);
                    } else {
                        menuShop.setVisibility(View.VISIBLE);
                        shopUrl = count.getShopUrl();
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // Shows the loader's message; the layout's visibility is left as it was.
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        integralLoader.load();
    }

    private void checkAppUpdate() {
        // The callback is registered before check runs, so the "already latest" toast can appear
        // for this check.
        UpdateChecker.setCalllBack(new UpdateChecker.LatestCallback() {
            @Override
            public void onLatest() {
                ToastUtil.show("当前已是最新版本");
            }
        });
        UpdateChecker.check(activity, true);
    }


    @Override
    public void initData() {
        // The base class's initData runs before the user is refreshed.
        super.initData();
        refreshUser();
    }

    @Override
    public void onLoginStateChanged() {
        // A login change re-runs initData, which ends in refreshUser.
        initData();
    }

    //进入登陆界面
    public final void openLogin(View view) {
        AppRouter.toLogin(activity);

    }

    @Override
    public void onClick(View view) {
        // Settings, the two documents and the update check work without login. The other views
        // need a logged-in account; for example, tapping the shop row while logged out opens login
        // instead. A logged-in tap on any unmatched view does nothing.
        if (activity != null) {
            if (view == menuSetting || view == settingIcon) {
                MySettingActivity.start(activity);
            } else if (view == menuAgreement) {
                // The agreement and privacy pages share one path on the configured host and differ
                // only in the type parameter, 0 or 2.
                AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html" + "?type=0", activity, "用户协议");
            } else if (view == menuPrivacy) {
                AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html" + "?type=2", activity, "隐私政策");
            } else if (view == menuUpdate) {
                // 检测App升级
                checkAppUpdate();
            } else if (AccountManager.getInstance(activity).isLogin()) {// 判断登录状态
                if (view == activeTypeThreeLayout) {
                    UsreActiveActivity.launch(activity, 3);
                } else if (view == activeTypeZeroLayout) {
                    UsreActiveActivity.launch(activity, 0);
                } else if (view == activeTypeTwoLayout) {
                    UsreActiveActivity.launch(activity, 2);
                } else if (view == missionLayout) {
                    MissionActivity.start(activity);
                } else if (view == menuInvite) {
                    InviteActivity.start(activity);
                } else if (view == menuShop) {
                    // Stays null until an integral load returns a non-empty shop URL.
                    if (shopUrl == null) {
                        return;
                    }
                    AppRouter.openLinkAuto(shopUrl, activity);
                }
            } else {// 点击需要登录的界面
                AppRouter.toLogin(activity);
            }
        }
    }

    /**
     * MAIN delivery lets refreshUser touch views on the main thread whatever thread posts the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUserInfoUpdate(UserInfoEvent event) {
        refreshUser();
    }

    public final void loadLevel() {
        if (levelLoader == null) {
            // Built on the first call and reused; each call requests the level again with a null
            // argument.
            levelLoader = new LevelLoader(activity, new LoadCallback() {
                @Override
                public void success(Object o) {
                    showLevel((UserLevel) o);
                }

                public void showLevel(UserLevel level) {
                    // An empty icon leaves levelIcon showing its previous image, while the name is
                    // always replaced.
                    if (!TextUtils.isEmpty(level.getIcon())) {
                        ImageLoader.load(activity, level.getIcon(), levelIcon, R.mipmap.default_4_svg, R.mipmap.default_4_svg);
                    }
                    levelNameText.setText(level.getName());
                }

                @Override
                public void error(int code, String msg) {
                    // A failure hides the whole level block instead of showing a message.
                    levelContainer.setVisibility(View.GONE);
                }

                @Override
                public void finish() {

                }
            });
        }
        levelLoader.load(null);
    }

    /**
     * 加载统计数据
     */
    public final void loadStats() {
        // Called from initListener, so the totals load regardless of login state.
        if (statsLoader == null) {
            statsLoader = new TotalCountLoader(activity, new LoadCallback() {
                @Override
                public void success(Object o) {
                    showTotal((TotalCount) o);
                }

                public void showTotal(TotalCount total) {
                    // A null result keeps the previous text.
                    if (total == null) {
                        return;
                    }
                    // For example, userNum 1200 and clickNum 58000 give "总注册：1200  总阅读：58000".
                    totalText.setText("总注册：" + total.getUserNum() + "  总阅读：" + total.getClickNum());
                }

                @Override
                public void error(int code, String msg) {
                }

                @Override
                public void finish() {

                }
            });
        }
        statsLoader.load();
    }

    /**
     * 刷新界面数据
     */
    public void refreshPage() {
        // Reapplies the status bar colour that matches the current scroll position, then reloads
        // the user section.
        if (!atTop) {
            StatusBarUtil.setWindowStatusBarColor(activity);
        } else {
            StatusBarUtil.setColor(activity, R.color.theme);
        }
        refreshUser();
    }
}
