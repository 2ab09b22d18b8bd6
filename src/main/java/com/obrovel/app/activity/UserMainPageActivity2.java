/*
 * Shows one user's profile page, chosen by the "userId" extra, with an owner view and a visitor
 * view. initLayout binds the views and builds the animators, and initViews relies on them, so
 * initLayout has to run first. The user, the counts and the shop configuration each load
 * asynchronously into fields, and refreshPage and the shop callback turn those fields into visible
 * controls. isSelf is decided by comparing the stored login user with userId and decides which
 * branch of most click handlers runs. A photo flow goes from picker to permissions, camera or
 * gallery, a MediaStore crop target, crop, upload and finally updateProfile.
 */
package com.obrovel.app.activity;

import app.linemenu.LikePopupWindow;
import app.router.AppRouter;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import image.ImageLoader;

import com.obrovel.app.R;
import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdprofile.activity.CommendUserActivity;
import com.selveno.bdprofile.activity.FFUserActivity;
import com.selveno.bdprofile.activity.UserInfoEditActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.activity.UserSignEditActivity;
import com.selveno.bdprofile.entity.CountItem;
import com.selveno.bdregion.view.follow.UserCommendHorizontal;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdshop.activity.ShopApplyActivity;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.pop.BottomSelectWidowButtonStyle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import config.Url;

import auth.CountLoader;
import auth.FollowHelper;
import auth.UserLoader;

import pub.devrel.easypermissions.EasyPermissions;

import config.AppConfig;

import report.ReportSender;

import event.FollowEvent;

import integral.IntegralReporter;

import shop.ShopConfigPresenter;
import presenter.ProfilePresenter;
import action.ActionListView;
import screen.ScreenUtil;
import tools.PhotoUtils;
import account.AccountManager;
import upload.FileUploader;
import upload.UploadCallbacks;
import callback.LoadCallback;
import callback.ReportCallback;
import toast.ToastUtil;
import statusbar.StatusBarUtil;
import follow.FollowStatusHelper;
import org.greenrobot.eventbus.EventBus;

/**
 * One onClick handles every view listed in initViews and tells them apart by reference. The offset
 * listener shows or hides topBar, and the permission callbacks resume the camera or gallery step
 * after an asynchronous grant.
 */
public class UserMainPageActivity2 extends CheckLoginActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {


    // 是否是本人的主页
    public boolean isSelf = false;

    // 用户传来的userIi
    public String userId;
    /**
     * Filled by the integral loader started in initViews. It stays null if that load fails or has
     * not returned yet, and requestFollowAction reports nothing while it is null.
     */
    public List<IntegralConfig> integralConfigs;
    // 控件绑定
    public RelativeLayout shopEntryLayout;  // 商铺入口
    /**
     * Assigned by the UserLoader success callback, by the name-edit result and by onResume.
     * refreshPage returns early while it is null, so the owner and visitor controls appear only
     * after the first load.
     */
    public User user;                       // 当前要展示的用户对象
    //  顶部展开状态下的 avatar
    public CircleImageView avatarView;
    public TextView nameView;                  // 名称
    public TextView autographText;          // 个性签名
    public TextView pubCountText;           // 发布数量
    public TextView followNumText;          // 关注数量
    public TextView fansText;               // 粉丝粉丝数
    public TextView likeText;               // 被点赞数量
    public TextView profileButton;          // 修改资料
    public LinearLayout fansLayout;            // 粉丝布局
    public TextView followButton;              // 关注按钮
    public TabLayout tabLayout;                     // tablayout
    public ViewPager viewPager;                   // viewpager
    public BaseImageView backButton;               // 返回按钮
    public LinearLayout followingLayout;            // 关注布局按钮
    public AppBarLayout appBar;                    // appBarLayout
    public BaseImageView shareButton;              // 展开状态下按钮
    public LinearLayout topBar;                    // topbar:是否显示由appbar 滚动偏移判断
    public BaseImageView closeButton;              // 关闭按钮
    public BaseImageView moreButton;               // 更多按钮
    public TextView nameTitleText;                  // 滚动状态下的名称显示
    public RelativeLayout shopLayout;              // 店铺布局
    public TextView shopNameText;               // 店铺名称
    public TextView shopMoreText;               // 店铺更多数据
    public TextView expandText;                 // 展开文本

    /**
     * Index i here is the title of fragment i in tabFragments; initViews puts exactly one entry
     * into each list.
     */
    public List<String> tabTitles;
    public List<Fragment> tabFragments;
    // 拍照相关
    public Uri cameraUri;
    /**
     * Content Uri of the MediaStore row that saveImageToGallery inserts. The crop writes its
     * output there, and the REQUEST_CROP branch reads the picture back from it.
     */
    public Uri cropUri;
    public TextView coverEditButton;        // 封面编辑
    public BaseImageView photoImage;             // 图片显示
    public CoordinatorLayout coordinatorLayout;  // 协调者
    /**
     * In pixels, computed in initLayout from 210dp and compared in onOffsetChanged with the app
     * bar's negative offset. It stays 0 until initLayout runs.
     */
    public double collapseHeight = 0;          // 个人信息布局可收缩的高度
    public LinearLayout collapseLayout;            // 收缩布局
    /**
     * Chosen in applyCountItem from the follow type. The unfollow picker copies it as its first,
     * grey row when the picker is first built.
     */
    public String followSourceText;             // 关注原因
    public LinearLayout likePopupTrigger;               // 点赞弹出窗口
    public BaseImageView expandToggleButton;        // 展开按钮
    public UserCommendHorizontal recommendView;     // 推荐用户
    public TextView recommendButton;                // 推荐按钮
    /**
     * Tells expandToggleButton which pair of animators to run next; it starts collapsed.
     */
    public boolean recommendExpanded = false;       // 推荐用户是否展开
    // 条件判断属性
    public String shopId;                           // 店铺ID
    /**
     * Set from the count item's follow flag and flipped locally after each successful follow
     * request. It also decides whether the follow button opens the unfollow sheet or follows at
     * once.
     */
    public boolean following = false;               // 是否关注
    public String shopFrontUrl;                     // 店铺网址
    /**
     * Text toasted by handleShopClick when the shop cannot be entered. The shop config callback
     * sets it, or sets the load-failure text on error.
     */
    public String shopHint;                // 当不能入店的时候提示
    /**
     * Created on the first follow request and reused afterwards, so its callback keeps acting on
     * this activity's fields.
     */
    public FollowHelper relationPresenter;
    // 弹出窗口视图
    public SharePopupWindow sharePopup;
    public UserLoader userPresenter;
    public CountLoader countPresenter;
    /**
     * Both recommend animators animate recommendView's height between 0 and 180dp; see
     * initAnimators.
     */
    public ValueAnimator recommendExpandAnimator;
    public ValueAnimator recommendCollapseAnimator;
    /**
     * Latest counts from CountLoader. showLikePopup does nothing until this is set.
     */
    public CountItem countItem;
    /**
     * Holds the ProfilePresenter used by updateProfile.
     */
    public ProfilePresenter followPresenter;
    /**
     * Built once with the like count and name known on the first show, so later count changes do
     * not reach it.
     */
    public LikePopupWindow likePopup;
    /**
     * Name animators resize nameView between 0 and one text line and run opposite to the recommend
     * animators.
     */
    public ValueAnimator nameExpandAnimator;
    public ValueAnimator nameCollapseAnimator;
    /**
     * Built once on the first cover tap; row 0 is the camera and row 1 the gallery.
     */
    public BottomSelectWidowButtonStyle photoPicker;
    /**
     * Saved before asking for permissions, because the grant arrives later in
     * onPermissionsGranted, which has to know which action to resume.
     */
    public int permissionAction = 0;      // 0:拍照，1:选择相册
    /**
     * Created in initViews and reused when a shop application returns, so the page can fetch the
     * shop state again.
     */
    public ShopConfigPresenter shopConfigPresenter;   // 店铺配置加载器
    /**
     * Stays null until the shop config loads with shopping enabled; handleShopClick ignores taps
     * while it is null.
     */
    public ShopConfigure shopConfig;                  // 店铺配置
    // ----------------------------举报---------------------------
    public ReportView reportView;
    /**
     * Lazily created on the first report, then reused for later reports.
     */
    public ReportSender reportPresenter;
    /**
     * Built once with the follow-source text and an unfollow row; see showFollowOptions.
     */
    public BottomSelectWidowButtonStyle unfollowPicker;

    /**
     * Puts the profile owner's id under "userId", the key initViews reads.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, UserMainPageActivity2.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {

        // A missing Intent and a missing extra are treated alike: both leave userId null.
        userId = getIntent() == null ? null : getIntent().getStringExtra("userId");
        if (userId == null) {
            finish();
        }
        //  进来之后加载用户信息
        loadUserInfo();

        //  加载积分配置:
        IntegralDataLoader integralDataLoader = new IntegralDataLoader(this);
        // The result is only stored. requestFollowAction reports every loaded config after a new
        // follow, and an error leaves integralConfigs null.
        integralDataLoader.load(9, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                integralConfigs = list;
            }

            @Override
            public void error() {

            }
        });

        //  头部点击事件：返回按钮
        backButton.setOnClickListener(this);
        //  点击时粉丝布局setOnClickListener 事件
        fansLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        //  分享按钮和关闭按钮的点击事件
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(this);

        shopEntryLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        expandText.setOnClickListener(this);
        coverEditButton.setOnClickListener(this);
        nameView.setOnClickListener(this);
        autographText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        collapseLayout.setOnClickListener(this);
        likePopupTrigger.setOnClickListener(this);
        expandToggleButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        tabTitles = new ArrayList<>();
        tabTitles.add("作品");
        tabFragments = new ArrayList<>();
        // The works tab uses a fragment from the app-wide creator, with userId passed in its
        // arguments, or a BlankFragment when no creator is registered.
        AppConfig.RegionCircleCreator circleCreator =
                AppConfig.getInstance().getRegionCircleCreator();
        if (circleCreator != null) {
            Bundle args = new Bundle();
            args.putString("userId", userId);
            tabFragments.add(circleCreator.createFragment(args));
        } else {
            tabFragments.add(new BlankFragment());
        }
        // The adapter pairs tabFragments and tabTitles by index, and setupWithViewPager takes each
        // tab's text from those titles.
        QuickFragmentPageAdapter pagerAdapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // 自定义每一个选项的样子
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }

        // 设置默认选中状态
        updateTabStyle(tabLayout.getTabAt(0), true);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });



        // The callback turns the shop state into visibility, texts and the fields handleShopClick
        // reads. Example: shopping enabled, status 1 and cloase 1 store shopId and shopFrontUrl;
        // the same status with cloase 0 gives the owner a "closed" hint.
        this.shopConfigPresenter = new ShopConfigPresenter(this, new ShopConfigPresenter.ShopConfigCallback() {
            @Override
            public void onConfigLoaded(ShopConfigure shopConfigure) {
                // Shopping switched off hides both the divider and the shop row, and shopConfig
                // stays unset, so taps on the entry do nothing.
                if (shopConfigure.getIsshopping() == 0) {
                    shopDivider.setVisibility(View.GONE);
                    shopLayout.setVisibility(View.GONE);
                } else {
                    shopDivider.setVisibility(View.VISIBLE);
                    shopLayout.setVisibility(View.VISIBLE);
                    shopConfig = shopConfigure;
                    // The shop counts as open only when status is 1 and cloase is 1; this is the
                    // only branch that sets shopId.
                    if (
                            shopConfigure.getShopStatus() == 1
                                    && shopConfigure.getCloase() == 1) {
                        shopId = shopConfigure.getShopId();
                        shopFrontUrl = shopConfigure.getShop_front();

                        if (isSelf) {
                            shopNameText.setText("我的店铺");
                        } else {
                            shopNameText.setText("县融小店");
                        }
                        shopMoreText.setText("查看更多商品");

                    } else {
                        // Owner branch: every non-open state stays visible, either as the closed
                        // shop or as an application entry, with a hint per status.
                        if (isSelf) {
                            // 已开通但已被关闭
                            if (shopConfigure.getShopStatus() == 1 && shopConfigure.getCloase() == 0) {
                                shopNameText.setText("县融小店");
                                shopMoreText.setText("查看更多商品");
                                shopHint = "您的店铺已被关闭";
                            } else {
                                //  未开通店铺/店铺未通过申请/店铺未审核
                                shopNameText.setText("申请县融小店");
                                shopMoreText.setText("开通带货功能");
                                // Status -1 means no shop yet, 2 means the application is waiting
                                // for review and 0 means it was rejected; handleShopClick branches
                                // on the same codes.
                                if (shopConfigure.getShopStatus() == -1) {
                                    shopHint = "您还没有开通店铺";
                                } else if (shopConfigure.getShopStatus() == 2) {
                                    shopHint = "您的店铺尚未通过审核";
                                } else if (shopConfigure.getShopStatus() == 0) {
                                    shopHint = "您的店铺未通过审核";
                                }
                            }
                        } else {
                            // Visitors never see a non-open shop; the row is hidden and the hint
                            // is only a fallback for the entry layout.
                            shopLayout.setVisibility(View.GONE);
                            shopDivider.setVisibility(View.GONE);
                            shopHint = "TA还没有开通店铺";
                            shopNameText.setText("县融小店");
                            shopMoreText.setText("查看更多商品");
                        }
                    }
                }
            }

            @Override
            public void error(int i, String s) {
                // On failure shopConfig keeps its previous value, which is null on first load, so
                // only the hint changes.
                shopHint = "获取店铺信息失败";
            }
        });
        this.shopConfigPresenter.request(userId, 0);


    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_user_main_page2);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, R.color.grayf0);
        // The field value feeds onOffsetChanged. initAnimators uses its own 180dp local of the
        // same name, not this field.
        collapseHeight = ScreenUtil.dp2px(this, 210);
        // 绑定布局
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        autographText = findViewById(R.id.autograph_text);
        pubCountText = findViewById(R.id.pub_count_text);
        followNumText = findViewById(R.id.follow_num_text);
        fansText = findViewById(R.id.fans_text);
        likeText = findViewById(R.id.like_text);
        profileButton = findViewById(R.id.profile_button);
        fansLayout = findViewById(R.id.fans_layout);
        followButton = findViewById(R.id.follow_button);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        backButton = findViewById(R.id.back_button);
        followingLayout = findViewById(R.id.following_layout);
        appBar = findViewById(R.id.appBar);
        shareButton = findViewById(R.id.share_button);
        topBar = findViewById(R.id.top);
        closeButton = findViewById(R.id.close_button);
        moreButton = findViewById(R.id.more_button);
        nameTitleText = findViewById(R.id.name_title_text);
        shopLayout = findViewById(R.id.shop_layout);
        shopEntryLayout = findViewById(R.id.shop_entry_layout);
        shopNameText = findViewById(R.id.shop_name_text);
        shopMoreText = findViewById(R.id.shop_more_text);
        expandText = findViewById(R.id.spread);
        coverEditButton = findViewById(R.id.cover_edit_button);
        photoImage = findViewById(R.id.photo_image);
        coordinatorLayout = findViewById(R.id.coordinator);
        collapseLayout = findViewById(R.id.collapse_layout);
        likePopupTrigger = findViewById(R.id.like_popup_trigger);
        expandToggleButton = findViewById(R.id.expand_toggle_button);
        recommendView = findViewById(R.id.recommend_view);
        recommendButton = findViewById(R.id.recommend_button);
        // shopDivider is declared further down; the shop config callback toggles it together with
        // shopLayout.
        shopDivider = findViewById(R.id.shop_divider);
        // 下面开始初始化动画：负责展开状态下的相关操作
        initAnimators();
    }

    /**
     * Four ValueAnimators, each writing its animated int into a view's layoutParams.height and
     * calling requestLayout so the new height takes effect on the next pass. The local
     * collapseHeight is 180dp, so at density 2 the recommend view moves between 0 and 360px. The
     * name height uses nameView.getLineHeight() as read when this runs.
     */
    public final void initAnimators() {
        int collapseHeight = ScreenUtil.dp2px(this, 180);
        int lineHeight = nameView.getLineHeight();
        //  展开推荐用户的动画

        recommendExpandAnimator = ValueAnimator.ofInt(0, collapseHeight);
        recommendExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast holds because every animator here is built with ofInt, so the animated
                // value is an Integer.
                int value = (int) valueAnimator.getAnimatedValue();
                recommendView.getLayoutParams().height = value;
                recommendView.requestLayout();
            }
        });
        recommendExpandAnimator.setDuration(300);

        //  折叠推荐用户的动画
        recommendCollapseAnimator = ValueAnimator.ofInt(collapseHeight, 0);
        recommendCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                recommendView.getLayoutParams().height = value;
                recommendView.requestLayout();
            }
        });
        recommendCollapseAnimator.setDuration(300);

        //  名称展开动画
        nameExpandAnimator = ValueAnimator.ofInt(0, lineHeight);
        nameExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                nameView.getLayoutParams().height = value;
                nameView.requestLayout();
            }
        });
        nameExpandAnimator.setDuration(300);

        //  名称折叠动画
        nameCollapseAnimator = ValueAnimator.ofInt(lineHeight, 0);
        nameCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                nameView.getLayoutParams().height = value;
                nameView.requestLayout();
            }
        });
        nameCollapseAnimator.setDuration(300);
    }

    @Override
    public void onUnfolded() {
        // When the device is unfolded the screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        // When folded, the screen orientation follows the sensor again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public final void loadUserInfo() {
        if (userPresenter == null) {
            // Created once; every later call just loads again and reuses the same callback. Errors
            // are ignored, so the page stays empty until a load succeeds.
            userPresenter = new UserLoader(this, this, new LoadCallback<User>() {
                @Override
                public void success(User user) {
                    UserMainPageActivity2.this.user = user;
                    refreshPage();
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {

                }
            });
        }
        userPresenter.load(userId);
    }

    /**
     * Reloads counts for userId; called after the user loads, after a follow change and when the
     * follow, fan or recommend screens return.
     */
    public final void loadCountInfo() {
        if (countPresenter == null) {
            countPresenter = new CountLoader(this, this, new CountLoader.CountCallback() {
                @Override
                public void onCount(CountItem countItem) {
                    applyCountItem(countItem);
                }

                @Override
                public void error(int code, String message) {
                    // Count errors are toasted, while user-load errors above are silent.
                    ToastUtil.show(message);
                }
            });
        }
        countPresenter.load(userId);
    }

    /**
     * Called from both the user-load success and onLoginChanged. Whichever runs while user is set
     * does the work, so the isSelf decided at that moment picks the buttons.
     */
    public final void refreshPage() {
        if (user == null) return;

        loadCountInfo();
        bindUserInfo();

        // The owner sees the edit-profile button and no follow, share or more controls; a visitor
        // sees the reverse, and the follow button matches the current state.
        if (isSelf) {
            profileButton.setVisibility(View.VISIBLE);
            expandToggleButton.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            // The profile button gets its click handler only in the owner branch.
            profileButton.setOnClickListener(this);

            shareButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            profileButton.setVisibility(View.GONE);
            expandToggleButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            // Updated before the counts arrive, from whatever following holds at this point.
            updateFollowButton();
            followButton.setOnClickListener(this);

            shareButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    public final void applyCountItem(CountItem countItem) {
        this.countItem = countItem;
        // A follow value of 1 means the viewer follows this user; any other value counts as not
        // following.
        following = (countItem.getFollow() == 1);
        updateFollowButton();
        // Concatenating with a string hands setText text instead of a number.
        likeText.setText(countItem.getLike() + "");
        followNumText.setText(countItem.getFollowNum() + "");
        pubCountText.setText(countItem.getPub() + "");
        fansText.setText(countItem.getFans() + "");
        int followType = countItem.getFollowType();
        // Picks the reason shown in the unfollow sheet. Example: type 2 gives the "people you may
        // know" text, 3 the contacts text, any other value the recommendation text.
        switch (followType) {
            case 2:
                followSourceText = "通过你可能认识的人添加";
                break;
            case 3:
                followSourceText = "通过通讯录好友添加";
                break;
            default:
                followSourceText = "通过推荐关注添加";
                break;
        }
    }

    private void bindUserInfo() {
        // The default head image is used both while loading and if the photo cannot be loaded.
        ImageLoader.load(this, user.getPhoto(), avatarView, R.mipmap.default_head, R.mipmap.default_head);
        nameView.setText(user.getName());
        nameTitleText.setText(user.getName());

        String autograph = user.getAutograph();
        // An empty or missing signature gets a placeholder worded for the owner or for a visitor.
        if (autograph == null || TextUtils.isEmpty(autograph)) {
            autograph = isSelf ? "您还没有设置个性签名" : "TA还没有设置个性签名";
        }
        autographText.setText(autograph);

        // getLineCount is only meaningful after layout, so the check waits for the next global
        // layout. Example: a 5-line signature shows the expand text, a 2-line one hides it. The
        // listener removes itself, so it runs once per bind.
        autographText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (autographText.getLineCount() > 3) {
                    expandText.setVisibility(View.VISIBLE);
                } else {
                    expandText.setVisibility(View.GONE);
                }
                autographText.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 移除监听器
            }
        });
    }

    /**
     * Does nothing until the shop config is loaded. An open shop opens its link; every other state
     * leads to a hint, a pending-review toast, the apply screen or a re-apply dialog.
     */
    public final void handleShopClick() {
        if (this.shopConfig == null) {
            return;
        }
        if (
                shopConfig.getShopStatus() == 1
                        && shopConfig.getCloase() == 1) {
            // The link is the shop host URL with shopId appended; shopId is set only for an open
            // shop.
            AppRouter.openLinkAuto(Url.getHostUrlShop() + shopId, this);
        } else {
            // Visitors only ever get the hint for a non-open shop.
            if (!isSelf) {
                ToastUtil.show(shopHint);
                return;
            }

            // Status 2 means an application is already waiting, so a custom toast replaces any
            // further action.
            if (shopConfig.getShopStatus() == 2) {
                showApplyToast();
                return;
            }

            // Status -1: no application yet, so the apply screen opens directly.
            if (shopConfig.getShopStatus() == -1) {
                // 申请店铺:跳转到申请页面
                ShopApplyActivity.start(this);
                return;
            }

            // Status 0: the application was rejected; the dialog's positive button opens the apply
            // screen again and the negative one only closes.
            if (shopConfig.getShopStatus() == 0) {
                // 展示弹窗，让申请
                new MyAlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("你的店铺未能通过审核，是否重新申请")
                        .setPositiveButton("申请", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShopApplyActivity.start(UserMainPageActivity2.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .create().show();
                return;
            }
            // What is left is status 1 with cloase 0, a shop that exists but is closed; the hint
            // set earlier explains it.
            if (shopConfig.getCloase() == 0) {
                ToastUtil.show(shopHint);
            }
        }
    }

    public final void updateFollowButton() {
        // Following shows the white background with the unfollow text; not following shows the
        // main-colour background with the follow text.
        if (following) {
            followButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_2_5_white_radius_4, getTheme()));
            followButton.setText("取消关注");
        } else {
            followButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_2_5_main_radius_4, getTheme()));
            followButton.setText("关注");
        }
    }

    // ------------------------------数据更新：关注、更新个人资料------------------------------------------------------

    public final void requestFollowAction() {
        // The helper is created once. Its success callback flips the local state, updates the
        // recommend row and button, reloads counts and posts a FollowEvent with userId and the
        // current time so other listeners can refresh.
        if (relationPresenter == null) {
            relationPresenter = new FollowHelper(
                    new FollowHelper.FollowCallback() {
                        @Override
                        public void onSuccess(String targetId, int follow) {
                            // Flips the local flag, so the follow branch just below checks the
                            // state after the change.
                            following = !following;
                            recommendView.onFollowChanged(userId);
                            updateFollowButton();
                            loadCountInfo();
                            EventBus.getDefault().post(new FollowEvent(userId, System.currentTimeMillis()));

                            // 发起了关注
                            if (following) {
                                // The guide and integral reporting happen only for a new follow,
                                // not after an unfollow.
                                FollowStatusHelper.showFollowGuide(UserMainPageActivity2.this);
                                // 积分任务
                                if (integralConfigs == null) {
                                    return;
                                }
                                // One report per loaded config, each tied to userId.
                                for (IntegralConfig config : integralConfigs) {
                                    // 上报埋点
                                    IntegralReporter.report(UserMainPageActivity2.this, config.getId(), userId, null);
                                }

                            }
                        }

                        @Override
                        public void error(int code, String message) {
                            ToastUtil.show(message);
                        }
                    },
                    this, this
            );
        }
        // The same call serves both follow and unfollow; the callback toggles the flag either way.
        relationPresenter.follow(userId, -1, 2);
    }

    /**
     * Sends a fresh User made of userId plus fields copied from this.user, so this.user must
     * already hold any change, as uploadAvatar does with the photo. The callbacks are empty, so
     * the page does not change when the update finishes.
     */
    public final void updateProfile() {
        if (followPresenter == null) {
            followPresenter = new ProfilePresenter(this, this, new LoadCallback<User>() {
                @Override
                public void success(User user) {
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {

                }
            });
        }
        User user = new User();
        user.setId(userId);
        user.setAutograph(this.user.getAutograph());
        user.setBirthday(this.user.getBirthday());
        user.setPhoto(this.user.getPhoto());
        user.setSex(this.user.getSex());
        user.setName(this.user.getName());
        user.setBirthday(this.user.getBirthday());

        followPresenter.updateUser(user);
    }

    // -----------------------------------------------------------------------------------

    private void showSharePopup() {
        if (sharePopup == null) {
            // The popup has a single report item, id 9, which onSharePopupItemClick routes to the
            // report view.
            List<ShareItem> shareItemList = new ArrayList<>();
            shareItemList.add(new ShareItem(R.mipmap.ic_redo, "举报", 9));

            sharePopup = new SharePopupWindow(this);
            sharePopup.setShareItemList(shareItemList);
            sharePopup.setItemClickListener(this::onSharePopupItemClick);
        }
        sharePopup.showAt(getWindow());
    }

    public final void onSharePopupItemClick(int itemId, boolean toast) {
        // Only item 9 does anything; the boolean is not read here.
        if (itemId == 9) {
            showReportView();
        }
    }

    public final void showReportView() {
        // The report view is built once; choosing a type sends the report and then hides the view.
        if (reportView == null) {
            reportView = new ReportView(this);
            reportView.setListener(new ReportView.ReportListener() {
                @Override
                public void onReportSelected(ReportType reportType) {
                    sendReport(reportType);
                    reportView.hide();
                }
            });
        }
        reportView.show();
    }


    // 选择头像
    private void showAvatarPicker() {

        if (photoPicker == null) {
            List<String> titleList = new ArrayList<>();
            titleList.add("拍摄");
            titleList.add("从相册选择");
            photoPicker = new BottomSelectWidowButtonStyle(this, titleList);
            photoPicker.setItemClickListener(new ActionListView.ActionItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Row 0 asks for camera plus storage access and row 1 for storage only. The
                    // second argument of checkPermissions becomes permissionAction, 0 for camera
                    // and 1 for gallery.
                    if (position == 0) {
                        String[] perms = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        checkPermissions(perms, 0);
                    } else if (position == 1) {
                        String[] perms = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        };
                        checkPermissions(perms, 1);
                    }
                    // The sheet closes after any row tap, even while the permission request is
                    // still pending.
                    photoPicker.dismiss();
                }
            });
        }
        photoPicker.show();

    }

    public final void showLikePopup() {
        // Needs countItem for the like count; tapping before the counts load does nothing.
        if (countItem == null) return;
        if (likePopup == null) {
            int width = ScreenUtil.dp2px(this, 190);
            int height = ScreenUtil.dp2px(this, 163);
            likePopup = new LikePopupWindow(this, width, height, countItem.getLike(), user.getName());
            // Showing the popup dims the window to alpha 0.6, and the dismiss listener sets it
            // back to 1.
            likePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        likePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Handlers that need user check it for null here or run only in owner branches, which
        // require a loaded user.
        if (view == closeButton || view == backButton) {
            finish();
        } else if (view == followingLayout && user != null) {
            FFUserActivity.start(this, userId, user.getName(), 1, this::onFollowListResult);
        } else if (view == fansLayout && user != null) {
            FFUserActivity.start(this, userId, user.getName(), 0, this::onFanListResult);
        } else if (view == shareButton || view == moreButton) {
            showSharePopup();
        } else if (view == shopLayout || view == shopEntryLayout) {
            handleShopClick();
        } else if (view == expandText) {
            // The label text holds the state. "展开" means the signature is cut to 3 lines, so the
            // tap removes the limit and adds 16dp of bottom padding; any other label restores the
            // 3-line limit and clears the padding.
            if (expandText.getText().equals("展开")) {
                autographText.setMaxLines(Integer.MAX_VALUE);
                autographText.setPadding(0, 0, 0, ScreenUtil.dp2px(this, 16));
                expandText.setText("收起");
            } else {
                autographText.setMaxLines(3);
                autographText.setPadding(0, 0, 0, 0);
                expandText.setText("展开");
            }
        } else if (view == coverEditButton) {
            // 更改头像
            if (isSelf) {
                showAvatarPicker();
            }
        } else if (view == nameView) {
            // 更改个人信息
            if (isSelf) {
                // When the edit screen returns result code 200, the stored login user replaces
                // user and the header is bound again.
                UserInfoEditActivity.launch(
                        this,
                        1,
                        user.getName(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                if (result.getResultCode() == 200) {
                                    user = UserSave.getUser(UserMainPageActivity2.this);
                                    bindUserInfo();
                                }
                            }
                        });
            }
        } else if (view == autographText) {
            // 更改签名
            if (isSelf) {
                // No result callback here; onResume rebinds the owner from the stored user when
                // this screen comes back.
                UserSignEditActivity.launch(this, user.getAutograph());
            }
        } else if (view == avatarView && user != null) {
            // 查看大图
            ImageViewActivity.launch(this, user.getPhoto(), null);
        } else if (view == likePopupTrigger) {
            showLikePopup();
        } else if (view == collapseLayout) {
            // Tapping the collapsible area collapses the app bar with animation, which also shows
            // topBar through onOffsetChanged.
            appBar.setExpanded(false, true);
        } else if (view == expandToggleButton) {
            // Only logged-in viewers can expand the recommendations. Expanding them shrinks the
            // name row and collapsing them restores it, so the two areas never grow at the same
            // time.
            if (UserStore.isLogin(this)) {
                if (recommendExpanded) {
                    recommendCollapseAnimator.start();
                    nameExpandAnimator.start();
                    expandToggleButton.setImageResource(R.mipmap.ic_expand);
                    recommendExpanded = false;
                } else {
                    recommendExpandAnimator.start();
                    nameCollapseAnimator.start();
                    expandToggleButton.setImageResource(R.mipmap.ic_collapse);
                    recommendExpanded = true;
                }
            } else {
                // Logged-out viewers are sent to another screen instead of expanding.
                AppRouter.openCommunityActivity(this, 65536);
            }
        } else if (view == recommendButton) {
            CommendUserActivity.start(this, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Counts reload on return only on the owner's own page.
                    if (isSelf) {
                        loadCountInfo();
                    }
                }
            });
        } else if (view == followButton) {
            // 更改关注
            if (following) {
                showFollowOptions();
            } else {
                requestFollowAction();
            }
        } else if (view == profileButton) {
            // 个人信息
            UserProfileActivity.launch(this);
        }
    }

    public final void showFollowOptions() {
        // Built once, so its first row keeps the follow-source text known at that time. Row 0 is
        // grey text with no action and row 1, in red, unfollows through requestFollowAction. Any
        // tap closes the sheet.
        if (unfollowPicker == null) {
            List<String> titleList = new ArrayList<>();
            titleList.add(followSourceText);
            titleList.add("取消关注");
            List<Integer> colorList = new ArrayList<>();
            colorList.add(Color.parseColor("#999999"));
            colorList.add(Color.parseColor("#FF5151"));

            unfollowPicker = new BottomSelectWidowButtonStyle(this, titleList, colorList);
            unfollowPicker.setItemClickListener(new ActionListView.ActionItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 1) {
                        requestFollowAction();
                    }
                    unfollowPicker.dismiss();
                }
            });
        }
        unfollowPicker.show();
    }

    /**
     * verticalOffset is 0 when fully expanded and negative while collapsing. Example:
     * collapseHeight 630px at density 3 with offset -700 gives -70, so topBar shows; offset -500
     * gives 130, so it hides.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        //  verticalOffset 为负值，超过可收缩高度时显示顶部栏
        if (verticalOffset + collapseHeight < 0) {
            //  展示top
            topBar.setVisibility(View.VISIBLE);

        } else {
            //  收起top
            topBar.setVisibility(View.GONE);
        }

    }

    /**
     * Returning from the follow list reloads counts only on the owner's page, where follows may
     * have changed.
     */
    public final void onFollowListResult(ActivityResult activityResult) {
        if (isSelf) {
            loadCountInfo();
        }
    }

    /**
     * Same for the fan list: only the owner's counts are reloaded.
     */
    public final void onFanListResult(ActivityResult activityResult) {
        if (isSelf) {
            loadCountInfo();
        }

    }

    /**
     * Inflated without a parent; the TabLayout takes the view through setCustomView. Only the
     * title is set here.
     */
    private View createTabView(int position) {
        // 创建自定义的 Tab 视图
        View tabView = getLayoutInflater().inflate(R.layout.custom_tab_layout, null, false);
        TextView tabText = tabView.findViewById(R.id.text);
        tabText.setText(tabTitles.get(position)); // 设置 Tab 的标题
        return tabView;
    }


    /**
     * Bound in initLayout and hidden or shown together with shopLayout by the shop config
     * callback.
     */
    public View shopDivider;

    /**
     * Assumes the tab has the custom view from createTabView; selected tabs are bold and others
     * normal. The text is copied from the tab's own title each time.
     */
    public final void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (selected) {
            TextView textView = tab.getCustomView().findViewById(R.id.text);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setText(tab.getText());
        } else {
            TextView textView = tab.getCustomView().findViewById(R.id.text);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setText(tab.getText());
        }
    }


    /** Decides isSelf once at start; later login changes come through onLoginChanged too. */
    @Override
    public void initData() {
        onLoginChanged();
    }

    /**
     * The owner check compares the stored login user's id with the page's userId; logged out
     * always means visitor. The refreshPage call does nothing until the user has loaded.
     */
    @Override
    public void onLoginChanged() {
        final AccountManager accountManager = AccountManager.getInstance(this);
        if (accountManager.isLogin()) {
            User user = UserSave.getUser(this);
            isSelf = user != null && user.getId().equals(userId);
        } else {
            isSelf = false;
        }
        refreshPage();
    }


    public final void openCamera() {
        // The file lives in the app's own external pictures directory and is named by the current
        // time in milliseconds, so each shot gets a new name.
        String photoPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg";
        File fileCropUri = new File(photoPath);
        // From Android N a file Uri handed to another app raises FileUriExposedException, so a
        // FileProvider content Uri is used instead. The authority is the process name plus
        // ".provider".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".provider", fileCropUri);
        } else {
            cameraUri = Uri.fromFile(fileCropUri);
        }
        // cameraUri is kept in a field because the REQUEST_CAMERA result reads it back.
        PhotoUtils.takePhoto(cameraUri, this);

    }

    public final void checkPermissions(String[] perms, int action) {
        // Stored before the check, because a grant that arrives later is handled by
        // onPermissionsGranted.
        permissionAction = action;
        if (EasyPermissions.hasPermissions(this, perms)) {

            if (action == 0) {
                openCamera();
            } else {
                PhotoUtils.pickImage(this);
            }
        } else {
            // Request code 1 with a rationale message; the outcome comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, perms);
        }
    }

    // 上传头像

    public final void uploadAvatar(Bitmap bitmap) {
        // On success the new URL goes into user's photo and updateProfile sends the whole profile.
        // The finish callback passes this callback object to UploadCallbacks.release.
        FileUploader.uploadImage(bitmap, this, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files files) {
                String url = files.getUrl();
                String path = files.getOldUrl();
                user.setPhoto(url);
                updateProfile();
                Toast.makeText(UserMainPageActivity2.this, "上传成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                UploadCallbacks.release(this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // After the owner submits an application the status is set to 2 locally, so a tap shows
        // the pending toast even before the fresh request answers.
        if (requestCode == ShopApplyActivity.REQUEST) {
            if (resultCode == RESULT_OK) {
                if (isSelf) {
                    shopConfig.setShopStatus(2);
                    shopConfigPresenter.request(userId, 0);
                }
            }
        } else if (requestCode == PhotoUtils.REQUEST_CAMERA) {
            // The photo is not uploaded directly; it goes through the crop step first.
            if (resultCode == Activity.RESULT_OK) {
                // 拍照成功后进行裁剪
                saveImageToGallery(cameraUri);
            }
        } else if (requestCode == PhotoUtils.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // try-with-resources closes the stream. A missing file raises
                // FileNotFoundException, which is an IOException and so shows the same toast.
                try (InputStream inputStream = getContentResolver().openInputStream(cropUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    uploadAvatar(bitmap);
                    // The cropped image is shown in photoImage at once, while the upload is still
                    // running.
                    ImageLoader.load(this, cropUri, photoImage, R.mipmap.default_image, R.mipmap.default_image);
                } catch (IOException e) {
                    ToastUtil.show("获取文件信息失败");
                }
            }
        } else if (requestCode == PhotoUtils.REQUEST_PICK) {
            // 选择图片后进行裁剪
            if (resultCode == Activity.RESULT_OK) {
                // A gallery result without data is ignored; otherwise its Uri goes to the crop
                // step as the camera photo does.
                if (data != null) {
                    Uri uri = data.getData();
                    saveImageToGallery(uri);
                }
            }
        }
        // The super call comes last so that the base class also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 在相册中创建裁剪结果的目标条目，并开始裁剪
    public final void saveImageToGallery(Uri uri) {
        // A null source, such as a gallery result without a Uri, stops the flow before any
        // MediaStore row is created.
        if (uri == null) {
            return;
        }
        // The row is inserted into the images collection on the "external" volume.
        Uri target = MediaStore.Images.Media.getContentUri("external");
        ContentValues values = new ContentValues();
        long timeMillis = System.currentTimeMillis();
        values.put(MediaStore.Images.Media.DATE_TAKEN, timeMillis);
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.Media.IS_PRIVATE, 1);
        // The current time in milliseconds is used both as the date taken and as the display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, timeMillis + "");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.TITLE, "图片");
        //  这个字段可以修改存入的路径，以后在安卓10以上存图片应当用这个指定
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis()); //修改时间
        // The crop writes its result into this new row, and the REQUEST_CROP branch opens it from
        // there.
        cropUri = getContentResolver().insert(target, values);
        PhotoUtils.crop(uri, cropUri, this, 750, 220);
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // A denial only shows a toast; the picker has to be used again to retry.
        Toast.makeText(this, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // Resumes whichever action checkPermissions saved: 0 opens the camera and anything else
        // the gallery.
        if (permissionAction == 0) {
            openCamera();
        } else {
            PhotoUtils.pickImage(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions needs this forwarding to call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public final void sendReport(ReportType reportType) {
        SendReportParam sendReportParam = new SendReportParam();
        // The report targets this profile: tableId is the userId, and category code and text come
        // from the chosen ReportType.
        sendReportParam.setClassify(0);
        sendReportParam.setType("1663225447962");

        sendReportParam.setCategory(reportType.getCode());
        sendReportParam.setCategoryText(reportType.getName());
        sendReportParam.setTableId(userId);
        sendReportParam.setDel(0);

        if (reportPresenter == null) {
            // The sender is created once; success shows a toast, errors show their message, and
            // finish does nothing.
            reportPresenter = new ReportSender(this, new ReportCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.show("举报成功");
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }
            });
        }
        reportPresenter.send(sendReportParam);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only once a user has loaded. If the stored login user owns this page, that copy
        // replaces user and is bound again, picking up edits made on other screens; otherwise the
        // page's user is fetched again.
        if (user != null) {
            User loginUser = UserSave.getUser(this);
            if (loginUser != null) {
                if (loginUser.getId().equals(userId)) {
                    //如果编辑页面是用户本人，则刷新一下
                    user = loginUser;
                    isSelf = true;
                    bindUserInfo();
                } else {
                    //如果编辑页面不是用户本人
                    isSelf = false;
                    loadUserInfo();
                }
            }
        }


        if (recommendView != null) {
            // The recommend row refreshes on every resume, whether or not the user has loaded.
            recommendView.refresh();
        }
    }

    /**
     * Shows a centred toast built from the apply_toast layout, with the title and message set in
     * code; handleShopClick uses it for a shop still waiting for review.
     */
    public final void showApplyToast(){
        LayoutInflater inflater = getLayoutInflater();

        View toastView = inflater.inflate(R.layout.apply_toast, null);

        TextView textView = toastView.findViewById(R.id.title);
        textView.setText("您已提交申请");
        TextView message = toastView.findViewById(R.id.message);
        message.setText("请耐心等待审核结果");

        Toast toast = new Toast(getApplicationContext());
//最后可通过Gravity.CENTER_HORIZONTAL,Gravity.BOTTOM和Gravity.TOP来指定toast的显示位置。
        toast.setGravity(Gravity.CENTER, 0, 0);
//调整toast显示时长： 0：Toast.LENGTH_SHORT 1：Toast.LENGTH_LONG显示
        toast.setDuration(1);  //设置toast显示时长
        toast.setView(toastView);  //设置Toast显示视图
        toast.show();
    }
}
