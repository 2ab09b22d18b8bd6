/*
 * Shows a user's home page: avatar, name, signature, counts, a follow or edit-profile button, and
 * a pager with two list tabs. initLayout finds the views and tab colours, and initViews then
 * decides whose page it is: the signed-in user's own page is shown at once, while another user is
 * fetched first through loadUser, whose success calls showContent. showContent loads counts, binds
 * the profile, switches the buttons by isSelf and builds the tabs. Follow toggles, share-popup
 * reports and returns from the follows or fans screens all go through lazily created helpers that
 * report back by callbacks.
 */
package com.obrovel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdprofile.activity.FansActivity;
import com.selveno.bdprofile.activity.FollowsActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.CircleImageView;
import com.obrovel.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import auth.CountLoader;
import auth.FollowHelper;
import auth.UserLoader;

import callback.LoadCallback;
import callback.ReportCallback;

import config.AppConfig;

import event.FollowEvent;

import image.ImageLoader;

import integral.IntegralReporter;

import report.ReportSender;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

public class UserMainPageActivity extends CheckLoginActivity implements View.OnClickListener {
    /**
     * Id of the user whose page this is; read from the "userId" extra, or taken from the signed-in
     * user when the extra is missing.
     */
    public String userId;

    public LinearLayout headerLayout;
    public ImageView backButton;
    public CircleImageView avatarView;
    public TextView nameView;
    public TextView autographView;
    public TextView pubCountView;
    public TextView followCountView;
    public TextView fansCountView;
    public TextView likeCountView;
    public TextView editProfileButton;
    public TextView followButton;
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout fansLayout;
    public LinearLayout followsLayout;
    public ImageView shareButton;

    /**
     * True when the page belongs to the signed-in user; it picks the edit button over the follow
     * button, the signature prompt wording, and whether counts reload after the follows or fans
     * screens return.
     */
    public boolean isSelf = false;

    public List<String> tabTitles;
    public int selectedTabColor;
    public int unselectedTabColor;
    /**
     * Index of the selected tab; refreshTabColors gives this tab selectedTabColor and every other
     * tab unselectedTabColor.
     */
    public int currentTab = 0;

    public SharePopupWindow sharePopup;
    public User user;
    /**
     * Set from the server in updateCounts and flipped locally after a successful toggle; it
     * decides both the follow label and the request sent by toggleFollow.
     */
    public boolean isFollowed = false;
    /**
     * Stays null until the integral load in initViews succeeds, so a follow that completes earlier
     * reports nothing.
     */
    public List<IntegralConfig> integralConfigs;
    public ReportView reportView;
    /**
     * These four helpers are created on first use and then reused for every later request.
     */
    public FollowHelper followToggler;
    public ReportSender reportSender;
    public CountLoader countLoader;
    public UserLoader userLoader;

    private void updateCounts(CountItem countItem) {
        // Only a follow value of 1 counts as followed; any other value clears the state.
        isFollowed = countItem.getFollow() == 1;
        refreshFollowLabel();
        // Each count is concatenated with an empty string because TextView.setText(int) would read
        // a bare int as a resource id.
        likeCountView.setText("" + countItem.getLike());
        followCountView.setText("" + countItem.getFollowNum());
        pubCountView.setText("" + countItem.getPub());
        fansCountView.setText("" + countItem.getFans());
    }

    private void showContent() {
        // Runs only once user is set: directly for the own page, or from loadUser's success for
        // another user.
        loadCounts();
        bindUserInfo();
        if (isSelf) {
            editProfileButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
            // The hidden button's listener is cleared so that onClick can only be reached through
            // the button that is visible.
            followButton.setOnClickListener(null);
            editProfileButton.setOnClickListener(this);
            shareButton.setVisibility(View.GONE);
        } else {
            editProfileButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            refreshFollowLabel();
            editProfileButton.setOnClickListener(null);
            followButton.setOnClickListener(this);
            shareButton.setVisibility(View.VISIBLE);
        }

        tabTitles = new ArrayList<>();
        tabTitles.add("文章");
        tabTitles.add("视频");
        List<Fragment> fragmentList = new ArrayList<>();
        // With no circle creator configured, the pager gets no fragments at all.
        AppConfig.CircleCreator circleService = AppConfig.getInstance().getCircleCreator();
        if (circleService != null) {
            fragmentList.add(circleService.createListFragment(5, userId, null, false));
            fragmentList.add(circleService.createListFragment(6, userId, null, false));
        }
        QuickFragmentPageAdapter viewPagerAdapter = new QuickFragmentPageAdapter(getSupportFragmentManager(),
                fragmentList, tabTitles);
        // The adapter is rebuilt on every call, and refreshTabColors then takes the tab count from
        // it.
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setViewPager(viewPager);
        refreshTabColors();

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Storing the position before repainting is what moves the selected colour to the
                // new tab.
                UserMainPageActivity.this.currentTab = position;
                refreshTabColors();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Passing a null userId opens the signed-in user's own page, and initViews finishes the
     * activity if nobody is signed in.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, UserMainPageActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public void onUnfolded() {
        // Portrait is locked when unfolded and the full sensor is used when folded.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Depends on the views found in initLayout, since it binds their click listeners and may call
     * showContent.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        userId = intent == null ? null : intent.getStringExtra("userId");
        User curUser = UserSave.getUser(this);
        // Example: with no extra and user "42" signed in, userId becomes "42" and isSelf is true;
        // with extra "7" and no one signed in, isSelf is false and the profile is fetched.
        if (userId == null) {
            if (curUser == null) {
                // Without a target id or a signed-in user there is no page to show, so the
                // activity closes before any listener is set.
                finish();
                return;
            }
            userId = curUser.getId();
            isSelf = true;
        } else {
            if (curUser == null) {
                isSelf = false;
            } else {
                isSelf = curUser.getId().equals(userId);
            }
        }

        if (isSelf) {
            this.user = curUser;
            showContent();
        } else {
            loadUser();
        }

        IntegralDataLoader integralDataLoader = new IntegralDataLoader(this);
        // An error leaves integralConfigs null, which toggleFollow checks before reporting.
        integralDataLoader.load(9, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List integralConfigList) {
                UserMainPageActivity.this.integralConfigs = integralConfigList;
            }

            @Override
            public void error() {

            }
        });

        backButton.setOnClickListener(this);
        followsLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onLoginChanged() {
        // Only the own page mirrors the stored login, since another user's data does not depend on
        // it.
        if (!isSelf) {
            return;
        }
        user = UserSave.getUser(this);
        bindUserInfo();
    }

    private void bindUserInfo() {
        // Nothing is bound before user is known, for example while loadUser is still running.
        if (user == null) {
            return;
        }
        // The same not-logged-in icon is passed for both image-placeholder arguments.
        ImageLoader.load(this, user.getPhoto(),
                avatarView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        nameView.setText(user.getName());
        String autograph = user.getAutograph();
        // A null or empty signature is replaced by a prompt worded for the owner on the own page
        // and in the third person otherwise.
        if (autograph == null || TextUtils.isEmpty(autograph)) {
            if (isSelf) {
                autograph = "您还没有设置个性签名";
            } else {
                autograph = "TA还没有设置个性签名";
            }
        }
        autographView.setText(autograph);
    }

    private void loadCounts() {
        if (countLoader == null) {
            // Count errors are ignored, so the previous counts stay on screen.
            countLoader = new CountLoader(this, this, new CountLoader.CountCallback() {

                @Override
                public void onCount(CountItem countItem) {
                    UserMainPageActivity.this.updateCounts(countItem);
                }

                @Override
                public void error(int code, String msg) {

                }
            });
        }
        // Each call asks again for the counts of userId; updateCounts then also resets isFollowed
        // from the result.
        countLoader.load(userId);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_user_main_page);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, R.color.me_user_page_top);
        // The selected colour comes from the theme attribute at index 53, falling back to the app
        // colour; the typed array is recycled once both colours are read.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(null, R.styleable.themeAttr, 0, 0);
        selectedTabColor = styledAttributes.getColor(53,
                ResourcesCompat.getColor(getResources(), R.color.me_tab_selected, getTheme()));
        unselectedTabColor = ResourcesCompat.getColor(getResources(), R.color.me_tab_unselected, getTheme());
        styledAttributes.recycle();

        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_nick);
        autographView = findViewById(R.id.tv_intro);
        pubCountView = findViewById(R.id.tv_pub);
        followCountView = findViewById(R.id.tv_follow);
        fansCountView = findViewById(R.id.tv_fans);
        likeCountView = findViewById(R.id.tv_like);
        editProfileButton = findViewById(R.id.btn_profile_update);
        followsLayout = findViewById(R.id.ll_follow);
        followButton = findViewById(R.id.btn_follow);
        tabLayout = findViewById(R.id.stl_tabs);
        viewPager = findViewById(R.id.vp_tabs);
        backButton = findViewById(R.id.iv_back);
        fansLayout = findViewById(R.id.ll_fans);
        shareButton = findViewById(R.id.iv_share);
        headerLayout = findViewById(R.id.ll_header);
    }

    /**
     * Views are matched by identity against the fields set in initLayout.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
            return;
        }
        if (v == followButton) {
            toggleFollow();
            return;
        }
        if (v == editProfileButton) {
            UserProfileActivity.launch(this);
            return;
        }
        if (v == followsLayout) {
            // Both list screens get a result callback that reloads counts only on the own page.
            FollowsActivity.start(this, userId,
                    (result) -> onFollowsResult(result));
        } else if (v == fansLayout) {
            FansActivity.start(this, userId,
                    (result) -> onFansResult(result));
        } else if (v == shareButton) {
            showSharePopup();
        }
    }


    private void toggleFollow() {
        if (followToggler == null) {
            // The first toggle builds the helper, and later toggles reuse it with the same
            // callback.
            followToggler = new FollowHelper(new FollowHelper.FollowCallback() {

                @Override
                public void onSuccess(String uid, int state) {
                    // The state is flipped locally rather than read from the response; the
                    // loadCounts right after resynchronises it from the server.
                    UserMainPageActivity.this.isFollowed = !UserMainPageActivity.this.isFollowed;
                    UserMainPageActivity.this.refreshFollowLabel();
                    loadCounts();
                    // Other screens learn of the change through an event carrying this user's id
                    // and the current time.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FollowEvent(user.getId(), System.currentTimeMillis()));
                    // Integral is reported only when the toggle ends in the followed state, once
                    // for each loaded config, with this page's userId.
                    if (isFollowed && integralConfigs != null) {
                        for (IntegralConfig config : integralConfigs) {
                            IntegralReporter.report(
                                    UserMainPageActivity.this, config.getId(),
                                    UserMainPageActivity.this.userId, null);
                        }
                    }
                }

                @Override
                public void error(int state, String msg) {

                }
            }, this, this);
        }
        // Example: when isFollowed is false, state 1 is sent, and on success the label turns to
        // the followed text; when true, state 0 is sent. user is always set here, because the
        // follow button only gets its listener in showContent.
        followToggler.follow(user.getId(), -1, isFollowed ? 0 : 1);
    }

    /**
     * The callback result itself is ignored, and only the own page's counts can have changed.
     */
    private void onFollowsResult(final ActivityResult result) {
        if (isSelf) {
            loadCounts();
        }
    }

    private void onFansResult(final ActivityResult result) {
        if (isSelf) {
            loadCounts();
        }
    }

    private void onShareItemClick(int id, boolean isCancel) {
        // 9 identifies the report entry of the share popup
        if (id == 9) {
            showReportDialog();
        }
    }

    private void showSharePopup() {
        // The popup is built once, with a single report item whose id is 9, and is reused
        // afterwards.
        if (sharePopup == null) {
            List<ShareItem> shareItemList = new ArrayList<>();
            ShareItem shareItem = new ShareItem(R.mipmap.report_icon, "举报", 9);
            shareItemList.add(shareItem);
            sharePopup = new SharePopupWindow(this);
            sharePopup.setShareItemList(shareItemList);
            sharePopup.setItemClickListener(
                    (id, isCancel) -> onShareItemClick(id, isCancel));
        }
        sharePopup.showAt(getWindow());
    }

    private void showReportDialog() {
        if (reportView == null) {
            reportView = new ReportView(this);
            reportView.setListener(new ReportView.ReportListener() {

                // Picking a reason sends the report and closes the dialog straight away, without
                // waiting for the server.
                @Override
                public void onReportSelected(ReportType type) {
                    sendReport(type);
                    reportView.hide();
                }
            });
        }
        reportView.show();
    }

    private void sendReport(ReportType type) {
        // A fresh parameter object is built for each report; the target is this page's userId, and
        // the category code and text come from the chosen type.
        SendReportParam param = new SendReportParam();
        param.setClassify(0);
        param.setType("1663225447962");
        param.setCategory(type.getCode());
        param.setCategoryText(type.getName());
        param.setTableId(userId);
        param.setDel(0);
        if (reportSender == null) {
            reportSender = new ReportSender(this, new ReportCallback() {

                @Override
                public void finish() {

                }

                // A failure shows the server message, and success shows a fixed confirmation
                // toast.
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.show("举报成功");
                }
            });
        }
        reportSender.send(param);
    }

    /**
     * Assumes each tab view is a TextView. There is one tab for each page of the pager's adapter,
     * which showContent sets.
     */
    public final void refreshTabColors() {
        // Each tab view is cast directly to TextView when it is coloured.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View view = tabLayout.getTabAt(i);
            if (i == currentTab) {
                ((TextView) view).setTextColor(selectedTabColor);
            } else {
                ((TextView) view).setTextColor(unselectedTabColor);
            }
        }
    }

    private void refreshFollowLabel() {
        if (isFollowed) {
            // The selected state and the text both follow isFollowed, so the label can be
            // refreshed at any time from that field alone.
            followButton.setSelected(true);
            followButton.setText("已关注");
        } else {
            followButton.setSelected(false);
            followButton.setText("关注");
        }
    }

    @Override
    public void onTopInset(int insetTop) {
        // The header is pushed below the status bar inset, because initLayout made the status bar
        // transparent.
        headerLayout.setPadding(0, insetTop, 0, 0);
    }

    private void loadUser() {
        if (userLoader == null) {
            // A load error only shows a toast, so the page stays without a profile, counts or
            // tabs.
            userLoader = new UserLoader(this,
                    this, new LoadCallback<User>() {
                        @Override
                        public void success(User user) {
                            // showContent runs only after user is stored, since bindUserInfo and
                            // toggleFollow read it.
                            UserMainPageActivity.this.user = user;
                            showContent();
                        }

                        @Override
                        public void finish() {

                        }

                        @Override
                        public void error(int state, String msg) {
                            ToastUtil.show(msg);
                        }
                    });
        }
        userLoader.load(userId);
    }
}
