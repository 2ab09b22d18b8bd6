/*
 * Runs the anchor side of a live broadcast. After login it reads the stored anchor, builds the
 * push engine and the caster flow, fixes the screen orientation from the anchor type, asks for
 * camera and microphone rights, and starts the preview. A start click, or the pusher reaching
 * PREVIEW, submits a live application; its success callback stores the push and pull addresses and
 * starts pushing, at once in caster mode or after a three-second countdown otherwise. In caster
 * mode the camera surface goes into the source view and the program stream plays in a VideoView.
 * Shop config, goods, cover crop and upload, and exit all share fields such as shopOpen,
 * selectedGoods, layoutId and startTime.
 */
package com.selveno.bdregionlive.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import player.PlayerManager;

import shop.ShopConfigPresenter;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdlivepush.beauty.ui.BeautyContainerView;
import com.selveno.bdlivepush.caster.entity.CasterItem;
import com.selveno.bdlivepush.caster.entity.VideoResource;
import com.selveno.bdlivepush.caster.entity.VideoSaveParam;
import com.selveno.bdlivepush.caster.views.CasterLayoutView;
import com.selveno.bdlivepush.caster.views.CasterLocalStartTip;
import com.selveno.bdlivepush.caster.views.CasterPlayerControl;
import com.selveno.bdlivepush.caster.views.CasterSourceView;
import com.selveno.bdlivepush.caster.views.ComponentView;
import com.selveno.bdlivepush.music.MusicDialog;
import com.selveno.bdlivepush.push.views.ControlButtonView;
import com.selveno.bdlivepush.push.views.PreviewView;
import com.selveno.bdlivepush.push.views.PushCountDownView;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregion.entity.Caster;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.entity.LiveApplyParam;
import com.selveno.bdregionlive.entity.LiveDomain;
import com.selveno.bdregionlive.views.GoodSetRightView;
import com.selveno.bdregionlive.views.GoodsSelectRightView;
import com.selveno.bdregionlive.views.PushingView;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdviews.dialog.CenterSelectDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.DealingView;
import com.selveno.tools.crop.CropImage;
import com.selveno.tools.crop.CropImageView;

import screen.ScreenUtil;

import permission.PermissionUtils;

import image.GalleryPicker;

import livepush.PushFeatureConfig;

import beauty.BeautySdkType;

import circlelive.CircleLiveConfig;

import beauty.BeautyConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import beauty.BeautyItem;
import beauty.BeautyTab;

import beauty.BeautyTabListener;

import beauty.BeautyApplier;

import livepresenter.GoodsPresenter;
import livepresenter.LiveApplyPresenter;
import livepresenter.LiveGoodsPresenter;
import presenter.LiveItemPresenter;
import livepresenter.LiveStatusPresenter;

import lifecycle.ActivityStackManager;

import upload.FileUploader;

import caster.CasterManager;

import org.json.JSONException;
import org.json.JSONObject;

import caster.CasterGuide;

import livepush.LivePushManager;

import anchor.AnchorHelper;

import app.router.AppRouter;

import toast.ToastUtil;

import number.NumberParser;

import statusbar.StatusBarUtil;

import settings.AppSettingsIntent;
import network.NetworkStateChecker;

import dialog.LoadingDialog;

import json.GsonHolder;

/**
 * Implements the click listener so one onClick handles the close and caster-exit views and every
 * button in the preview and control views, since both are handed this activity as their listener.
 */
public class LivePushActivity extends NeedLoginActivity implements View.OnClickListener {
    /**
     * Also serves as the PlayerManager key, so get, reset, pause, resume and release all act on
     * the same player entry.
     */
    public static final String LOG_TAG = LivePushActivity.class.getName();
    // 用户登录后得到的用户信息
    private User user;
    // 主播的类型
    private int anchorType;
    // 主播ID
    private String anchorId;
    // 裁剪后的封面地址
    private Uri coverUri;
    // 是否开通了开店
    private boolean shopOpen;
    /**
     * Set when the goods button is pressed before the shop config has arrived; onConfigLoaded
     * clears it and replays handleGoodsButton once.
     */
    private boolean pendingAction = false;
    /**
     * Becomes true after the first shop config response; until then handleGoodsButton only records
     * a pending action.
     */
    private boolean shopReady = false;
    // 开店的店铺ID
    private String shopId;
    /**
     * Message toasted when the shop is not open; it is assigned only for shop statuses -1, 2 and
     * 0, so other unopened cases keep the previous value.
     */
    private String shopTip;
    // 开店返回的店铺前缀
    private String shopFront;
    // 封面更换选择框
    private CenterSelectDialog centerSelectDialog;
    // 音乐组件
    private MusicDialog musicDialog;
    // 当前选中的商品
    private List selectedGoods;
    // 是否是导播
    private boolean casterEnabled = false;
    // 当前是否开启了导播
    private boolean casterMode = false;
    // 导播ID
    private String casterId;
    // 布局ID
    private String layoutId;
    // 布局是否收起
    private boolean layoutCollapsed = false;
    // 组件是否收起
    private boolean componentHidden = true;
    // 组件ID
    private List selectedComponents;
    // 推流地址
    private String pushUrl;
    // 拉流地址
    private String pullUrl;
    // 直播开始时间戳
    private long startTime = -1;
    // 播放地址
    private String playUrl;
    // 视图方向
    private int orientation = 0;
    // 当前直播信息
    private LiveItem liveItem;
    // 处理中提示
    private DealingView dealingView;
    // 为 false 时退出前再调用一次设置接口
    private boolean forbidden = true;

    // 推流相关
    private BaseImageView closeView;
    /**
     * Exit button used in caster mode; whenever caster mode is entered it is shown and closeView
     * is hidden, and both open the same end-live dialog.
     */
    private BaseImageView casterExistView;
    /**
     * Holds either the camera render view added by addViewToContainer or the program VideoView;
     * initPlayback clears it before adding the player.
     */
    private FrameLayout videoContainer;
    /**
     * Shown only on the non-caster path, where it counts down from 3 before pushing starts.
     */
    private PushCountDownView countDownView;
    private CasterLayoutView casterLayoutView;
    private CasterSourceView casterSourceView;
    private ControlButtonView controlButtonView;
    private PreviewView previewView;
    private PushingView pushingView;
    /**
     * Beauty panel; it stays hidden until a beauty button toggles it, and the pusher can hide it
     * through onHideBeauty.
     */
    private BeautyContainerView beautyContainer;
    private ComponentView componentView;
    /**
     * Replaced by a new instance on every initPlayback call; the player behind it is looked up by
     * LOG_TAG.
     */
    private VideoView videoView;

    // popup action
    private CenterSelectDialog.ItemClickListener coverOptionListener;
    /**
     * Right-side panels built on first use and reused later; only their layout type is updated to
     * the current orientation.
     */
    private GoodSetRightView goodSetView;
    private GoodsSelectRightView goodsSelectView;

    // 推流引擎
    private LivePushManager livePusher;
    // 导播流程处理
    private CasterManager casterManager;

    private ShopConfigPresenter shopPresenter;
    private LiveStatusPresenter liveStatusPresenter;
    /**
     * Its apply result supplies the push and pull addresses that start the stream.
     */
    private LiveApplyPresenter liveDomainPresenter;
    private GoodsPresenter goodsManager;
    private LiveItemPresenter liveItemPresenter;
    private LiveGoodsPresenter liveGoodsPresenter;

    /**
     * Collects the cover URL from uploadCover plus the title, synopsis, goods JSON and, in caster
     * mode, type 9 before it is sent by submitLiveApply.
     */
    private LiveApplyParam liveApplyParam;

    /**
     * Does nothing unless CircleLiveConfig reports circle live as enabled; the caller gets no
     * signal in that case.
     */
    public static void start(Context context) {
        if (!CircleLiveConfig.getInstance().isCircleLive()) {
            return;
        }
        context.startActivity(new Intent(context, LivePushActivity.class));
    }

    /**
     * Drops the login requirement when the stack manager already holds an instance of this
     * activity; otherwise the base class decides.
     */
    @Override
    public boolean isNeedLogin() {
        if (ActivityStackManager.getInstance().hasActivity(LivePushActivity.class.getName())) {
            return false;
        }
        return super.isNeedLogin();
    }

    /**
     * Sets a transparent, full-screen window and looks up the views. initBeauty must run after
     * beautyContainer is found, because it configures that view.
     */
    @Override
    public void initLayout() {
        ActivityStackManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_live_push);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setFullScreenWindowLayout(getWindow());
        // Keeps the display awake while pushing; onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        beautyContainer = findViewById(R.id.beauty_container_view);
        initBeauty();
        closeView = findViewById(R.id.close);
        casterExistView = findViewById(R.id.caster_exist);
        videoContainer = findViewById(R.id.container);
        countDownView = findViewById(R.id.count_down);
        casterLayoutView = findViewById(R.id.caster_layout);
        casterSourceView = findViewById(R.id.caster_source);
        controlButtonView = findViewById(R.id.control_button_view);
        previewView = findViewById(R.id.preview_view);
        pushingView = findViewById(R.id.pushing_view);
        componentView = findViewById(R.id.component_view);
    }

    @Override
    public void initViews() {
        // Back handling is registered first so the back key already respects the push status.
        registerBackPressed();
        // Both objects are created here because continueCaster, onComponentsChanged and
        // uploadCover write into them without null checks.
        selectedComponents = new ArrayList<>();
        liveApplyParam = new LiveApplyParam();
        controlButtonView.updateListener(this);
        pushingView.setListener(new PushingView.PushingListener() {
            @Override
            public void close() {
                exitLive();
            }

            @Override
            public void onLogin() {
                // Login is requested for a result with the same request code submitLiveApply uses;
                // onActivityResult passes that code to the base class.
                AppRouter.toLoginForResult(LivePushActivity.this, 65536);
            }

            @Override
            public void onForbidChanged(boolean forbid) {
                // Keeps the latest forbid state from the pushing view; exitLive calls the status
                // setter once more when this is false.
                forbidden = forbid;
            }
        });
        beautyContainer.initTabs();
        // INVISIBLE keeps the panel in layout while hidden; toggleBeautyPanelView treats any state
        // other than VISIBLE as hidden.
        beautyContainer.setVisibility(View.INVISIBLE);
        closeView.setOnClickListener(this);
        casterExistView.setOnClickListener(this);
        previewView.setListener(this);
        initPresenters();
    }

    /**
     * Selects the QUEEN beauty SDK before the panel is built, then links tab events to the pusher.
     * onItemSelected applies the item through the pusher's beauty manager and stores it on the
     * pusher, so it needs livePusher, which only loadAfterLogin creates.
     */
    private void initBeauty() {
        BeautyConfig.setSdkType(BeautySdkType.QUEEN);
        beautyContainer.initBeautyView(null);
        beautyContainer.setBeautyTabListener(
                new BeautyTabListener() {
                    @Override
                    public void onClose(BeautyTab beauty) {
                        toggleBeautyPanelView();
                    }

                    @Override
                    public void onTabSelected(BeautyTab beauty) {
                    }

                    @Override
                    public void onItemSelected(BeautyTab beauty, BeautyItem item) {
                        BeautyApplier.apply(
                                livePusher.getBeautyManager(),
                                item
                        );
                        livePusher.setBeautyItem(item);
                    }
                }
        );
    }


    /**
     * Builds every presenter with its callback. Errors in most of them become toasts; the
     * live-item and goods callbacks drive the caster recovery and goods flows.
     */
    private void initPresenters() {
        liveDomainPresenter = new LiveApplyPresenter(this, this, new LiveApplyPresenter.Callback() {
            @Override
            public void onApplySuccess(LiveDomain pushDomain) {
                // The pull address uses the rtm entry of the pull domain; it later becomes the URL
                // of the phone-camera video source in caster mode.
                pushUrl = pushDomain.getPushDomain();
                pullUrl = pushDomain.getPullDomain().getRtm();
                // Hides the title and cover form and the close button once the application is
                // accepted.
                refreshPreviewHidden();
                // 判断casterMode
                // 如果是caster模式则不需要倒计时界面
                if (casterMode) {
                    // startTime is stamped when pushing starts; exitLive opens the finish screen
                    // only when it is above 0, so the reported duration counts from here.
                    startTime = System.currentTimeMillis();
                    livePusher.setPushDomain(pushUrl);
                    livePusher.startPush();
                } else {
                    // Non-caster path: a 3-second countdown ends in startAfterCountDown, the only
                    // place the pushing panel is shown outside initPlayback.
                    countDownView.setCountDown(3, this::startAfterCountDown);
                    countDownView.setVisibility(View.VISIBLE);
                    countDownView.start();
                }


            }

            // Hides the countdown, shows the pushing controls and stamps startTime, then sets the
            // push domain before startPush so the engine has the address when it starts.
            private void startAfterCountDown() {
                countDownView.setVisibility(View.GONE);
                showPushingPanel();
                startTime = System.currentTimeMillis();
                // 设置推流域名
                livePusher.setPushDomain(pushUrl);
                // 调用开始推流
                livePusher.startPush();
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
        shopPresenter = new ShopConfigPresenter(this, new ShopConfigPresenter.ShopConfigCallback() {
            @Override
            public void onConfigLoaded(ShopConfigure shopConfigure) {
                // The shop counts as open only when shop status and getCloase are both 1; for
                // example, status 1 with getCloase 0 leaves shopOpen false and sets no new tip.
                shopOpen = shopConfigure.getShopStatus() == 1 && shopConfigure.getCloase() == 1;
                if (shopConfigure.getShopStatus() == 1 && shopConfigure.getCloase() == 1) {
                    shopId = shopConfigure.getShopId();
                    shopFront = shopConfigure.getShop_front();
                } else if (shopConfigure.getShopStatus() == -1) {
                    shopTip = "您还没有开通店铺";
                } else if (shopConfigure.getShopStatus() == 2) {
                    shopTip = "您的店铺尚未通过审核";
                } else if (shopConfigure.getShopStatus() == 0) {
                    shopTip = "您的店铺未能通过审核";
                }
                // Marks the config as loaded, then replays a goods click that arrived too early,
                // and clears the flag first so it runs only once.
                shopReady = true;
                if (pendingAction) {
                    pendingAction = false;
                    handleGoodsButton();
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });

        // Used by the forbid button and by exitLive through set(anchorId); a successful set only
        // shows a toast.
        liveStatusPresenter = new LiveStatusPresenter(this, this, new LiveStatusPresenter.Callback() {
            @Override
            public void onStatus(int statue, String msg) {

            }

            @Override
            public void onSetSuccess() {
                ToastUtil.show("操作成功");
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
        // Receives the current goods chosen in the goods settings panel; success needs no
        // follow-up here.
        goodsManager = new GoodsPresenter(this, this, new GoodsPresenter.Callback() {
            @Override
            public void onGoodsSet() {

            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
        // Loaded only for caster anchors. It keeps the live item, whose title initPlayback shows,
        // and when the caster's play status is 1 asks whether to close it or keep using it.
        liveItemPresenter = new LiveItemPresenter(this, this, new LiveItemPresenter.LiveItemCallback() {
            @Override
            public void onLoaded(LiveItem liveItem) {

                LivePushActivity.this.liveItem = liveItem;

                Caster caster = liveItem.getCaster();
                if (caster != null) {
                    if (caster.getPlayStatus() == 1) {
                        //关闭正在开播的导播
                        new MyAlertDialog.Builder(LivePushActivity.this)
                                .setTitle("提示").setMessage("您的导播台未关闭")
                                .setNegativeButton("关闭", this::closeCaster)
                                .setPositiveButton("继续使用", v -> continueCaster(caster, v))
                                .create()
                                .show();
                    }
                }
            }

            // Stops the running caster with no components or layout, the same call onDestroy
            // makes.
            private void closeCaster(View v) {
                casterManager.setPlaying(null,
                        null,
                        false);
            }

            // Restores the program the server reports: pgmPullDomain is parsed as JSON and LHD.rtm
            // becomes playUrl; for example {"LHD":{"rtm":"u"}} gives playUrl "u". On a parse error
            // playUrl keeps its earlier value and the restore still goes on.
            private void continueCaster(Caster caster, View v) {
                //如果没有关闭直播恢复推流参数
                String pgmPullDomain = caster.getPgmPullDomain();
                try {
                    JSONObject object = new JSONObject(pgmPullDomain);
                    JSONObject lhd = object.getJSONObject("LHD");
                    String rtm = lhd.getString("rtm");
                    playUrl = rtm;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Restores the saved layout and components into both the views and the shared
                // selectedComponents list, so later layout updates send the same set.
                layoutId = caster.getPgmlayoutId();
                casterLayoutView.setCurrent(layoutId);
                selectedComponents.clear();
                selectedComponents.addAll(caster.getPgmcomponentIdList());
                componentView.setCurrents(selectedComponents);
                // Caster mode and the started flag are set before initPlayback, so
                // handleRenderView sends camera surfaces to the source view instead of the
                // full-screen container.
                casterMode = true;
                casterManager.setStarted(true);

                // 重置导播视图
                resetCasterViews();

                // 設置直播導播可見
                refreshPreviewHidden();
                casterExistView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
                controlButtonView.setVisibility(View.VISIBLE);

                initPlayback();
            }

            @Override
            public void error(int code, String message) {

            }
        });

        // Saves the goods JSON when a caster push starts; success needs no follow-up.
        liveGoodsPresenter = new LiveGoodsPresenter(this, this, new LiveGoodsPresenter.Callback() {
            @Override
            public void onGoodsSaved() {

            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Leaves the screen when the stored anchor has no id. Otherwise it creates the pusher and
     * caster manager, which every later callback uses, sets the orientation, binds listeners,
     * loads the shop config and, for caster anchors, the live item, and finally checks push
     * permissions.
     */
    @Override
    public void loadAfterLogin() {
        user = UserSave.getUser(this);
        Anchor anchor = AnchorHelper.getAnchor(this);
        if (anchor.getId() == null) {
            ToastUtil.show("没有找到直播间信息");
            finish();
            return;
        }
        anchorType = anchor.getType();
        casterEnabled = anchor.getCaster();
        casterId = anchor.getCasterId();
        anchorId = anchor.getId();
        livePusher = new LivePushManager(this, casterEnabled);
        casterManager = new CasterManager(this, casterId);
        previewView.setCasterEnabled(casterEnabled);
        previewView.showPreviewButton(casterEnabled);
        pushingView.setAnchorId(anchorId);

        // 根据主播类型设置推流方向
        if (anchorType == 0) {
            livePusher.setCurrentMode(0);
            controlButtonView.setOrientation(1);
            orientation = 1;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            pushingView.setCommentHeight(getScreenLength(true) / 2 - ScreenUtil.dp2px(this, 28.0F));
            previewView.setPortrait(true);
        } else {
            livePusher.setCurrentMode(1);
            controlButtonView.setOrientation(0);
            orientation = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            pushingView.setCommentHeight(getScreenLength(false) / 2 - ScreenUtil.dp2px(this, 28.0F));
            previewView.setPortrait(false);
        }

        // Listeners are bound only now, after livePusher and casterManager exist, because both
        // listener setups dereference them.
        bindCasterListeners();
        bindPushListeners();

        // Region anchors (type 1) load shop config by region id with mode 1; others load it by
        // user id with mode 0, and a missing user sends them to login and closes this screen.
        if (anchor.getType() == 1) {
            shopPresenter.request(AnchorHelper.getAnchor(this).getRegionId(), 1);
        } else {
            User u = UserSave.getUser(this);
            if (u != null) {
                shopPresenter.request(u.getId(), 0);
            } else {
                AppRouter.toLogin(this);
                finish();
            }
        }

        // Only caster anchors need the live item to detect a caster that is still running.
        if (casterEnabled) {
            liveItemPresenter.load(anchorId);
        }

        // Runs last, so the pusher it initialises already has its listeners.
        this.getPushPermission();
    }

    /**
     * Needs both camera and microphone. Once granted it initialises the engine, and starts preview
     * only for non-caster anchors; caster anchors start preview through preview_btn.
     */
    private void getPushPermission() {
        final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (!PermissionUtils.hasPermissions(permissions, this)) {
            String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            String permissionMsg = "需申请使用相机和录音权限以实现推流功能。拒绝或取消授权不影响使用其他服务";
            LoadingDialog ld = LoadingDialog.create(this);
            ld.setTitle(appName + "需要申请权限");
            ld.setMessage(appName + permissionMsg);
            ld.show();
            // The result is handled on the UI thread with three outcomes: granted starts the
            // engine, permanently denied offers app settings, and any other refusal only shows a
            // toast.
            requestPermissions(permissions, (ActivityResultCallback<Map<String, Boolean>>) map -> runOnUiThread(() -> {
                        LoadingDialog.create(this).dismiss();
                        if (PermissionUtils.hasPermissions(permissions, this)) {
                            livePusher.init();
                            if (!casterEnabled) {
                                livePusher.startPreview();
                            }
                        } else {
                            if (PermissionUtils.isPermanentlyDenied(permissions, this)) {
                                // Checks again when the user comes back from settings, since they
                                // may return without granting.
                                showSettingsDialog(appName + permissionMsg, result -> {
                                    if (PermissionUtils.hasPermissions(permissions, this)) {
                                        livePusher.init();
                                        if (!casterEnabled) {
                                            livePusher.startPreview();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.show("请同意相关权限，否则功能无法使用");
                            }
                        }
                    })
            );

        } else {
            // Permissions are already held, so the engine starts at once.
            livePusher.init();
            if (!casterEnabled) {
                livePusher.startPreview();
            }
        }
    }

    /**
     * One DealingView is created lazily and reused; updateDealingText only works after this has
     * run once.
     */
    private void showDealing(String message) {
        if (dealingView == null) {
            dealingView = new DealingView(this);
        }
        dealingView.setDealingText(message);
        dealingView.show();
    }

    /**
     * Picks the image-read permissions by API level: on 34 and above both READ_MEDIA_IMAGES and
     * READ_MEDIA_VISUAL_USER_SELECTED, on 33 only READ_MEDIA_IMAGES, below 33
     * READ_EXTERNAL_STORAGE. Once granted, the gallery picker opens and its result comes back
     * under GalleryPicker.REQUEST_CODE.
     */
    private void getSelectPermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (!PermissionUtils.hasPermissions(permissions, this)) {
            String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            String permissionMsg = "需申请使用文件读取权限以实现选择封面上传功能。拒绝或取消授权不影响使用其他服务";
            LoadingDialog ld = LoadingDialog.create(this);
            ld.setTitle(appName + "需要申请权限");
            ld.setMessage(appName + permissionMsg);
            ld.show();
            requestPermissions(permissions, (ActivityResultCallback<Map<String, Boolean>>) map -> runOnUiThread(() -> {
                        LoadingDialog.create(this).dismiss();
                        if (PermissionUtils.hasPermissions(permissions, this)) {
                            GalleryPicker.open(LivePushActivity.this);
                        } else {
                            if (PermissionUtils.isPermanentlyDenied(permissions, this)) {
                                showSettingsDialog(appName + permissionMsg, result -> {
                                    if (PermissionUtils.hasPermissions(permissions, this)) {
                                        GalleryPicker.open(LivePushActivity.this);
                                    }
                                });
                            } else {
                                ToastUtil.show("请同意相关权限，否则功能无法使用");
                            }
                        }
                    })
            );
        } else {
            GalleryPicker.open(LivePushActivity.this);
        }
    }

    /**
     * Camera-only permission for a cover snapshot; the captured image returns through the
     * onSnapshot push callback, which starts cropping.
     */
    private void getShootPermission() {
        final String[] permissions = {Manifest.permission.CAMERA};
        if (!PermissionUtils.hasPermissions(permissions, this)) {
            String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            String permissionMsg = "需申请使用相机权限以实现截图上传图片功能。拒绝或取消授权不影响使用其他服务";
            LoadingDialog ld = LoadingDialog.create(this);
            ld.setTitle(appName + "需要申请权限");
            ld.setMessage(appName + permissionMsg);
            ld.show();
            requestPermissions(permissions, (ActivityResultCallback<Map<String, Boolean>>) map -> runOnUiThread(() -> {
                        LoadingDialog.create(LivePushActivity.this).dismiss();
                        if (PermissionUtils.hasPermissions(permissions, this)) {
                            // The inner check repeats the outer one, so a granted result always
                            // reaches snapshot.
                            if (PermissionUtils.hasPermissions(permissions, this)) {
                                livePusher.snapshot();
                            }
                        } else {
                            if (PermissionUtils.isPermanentlyDenied(permissions, this)) {
                                showSettingsDialog(appName + permissionMsg, result -> {
                                    if (PermissionUtils.hasPermissions(permissions, this)) {
                                        livePusher.snapshot();
                                    }
                                });
                            } else {
                                ToastUtil.show("请同意相关权限，否则功能无法使用");
                            }
                        }
                    })
            );
        } else {
            livePusher.snapshot();
        }
    }

    /**
     * The positive button opens the app settings page and runs the callback when that page
     * returns; the negative button only closes the dialog.
     */
    private void showSettingsDialog(String message, ActivityResultCallback<ActivityResult> callback) {
        new MyAlertDialog.Builder(this)
                .setTitle("提示").setMessage(message)
                .setPositiveButton("去设置", view -> launchActivity(AppSettingsIntent.create(this), callback))
                .setNegativeButton("取消", view -> {
                })
                .create()
                .show();
    }

    /**
     * The selector is built once with the shop id and prefix known at that moment; later calls
     * only switch its layout to the current orientation. The chosen goods come back through
     * setSelectedGoods.
     */
    private void showGoodsSelector() {
        if (goodsSelectView == null) {
            goodsSelectView = new GoodsSelectRightView(this, LivePushActivity.this::setSelectedGoods, shopId, shopFront, orientation);
        } else {
            goodsSelectView.setLayoutType(orientation);
        }
        goodsSelectView.show();
    }

    /**
     * Three outcomes: config loaded with the shop open shows the selector, config loaded with the
     * shop closed toasts shopTip, and config not yet loaded defers the click.
     */
    private void handleGoodsButton() {
        if (shopReady) {
            if (shopOpen) {
                showGoodsSelector();
            } else {
                ToastUtil.show(shopTip);
            }
        } else {
            pendingAction = true;
        }
    }


    /**
     * Hides the preview form and close button together once live setup moves past the preview
     * stage.
     */
    private void refreshPreviewHidden() {
        previewView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
    }

    /**
     * Connects pusher events to the UI. Render, toast, music, error and hide-beauty events are
     * posted to the UI thread; onSnapshot, onOrientationChanged and onStatusChanged act on the
     * thread that calls them.
     */
    private void bindPushListeners() {
        livePusher.setPushListener(new LivePushManager.PushListener() {
            @Override
            public void onRenderView(View view) {
                runOnUiThread(() -> handleRenderView(view));
            }

            @Override
            public void onToast(String msg) {
                runOnUiThread(() -> ToastUtil.show(msg));
            }

            @Override
            public void onSnapshot(Uri captureUri) {
                cropCover(captureUri);
            }

            @Override
            public void onOrientationChanged(int requestedOrientation) {
                // The field maps portrait to 1 and anything else to 0, the same numbering that
                // loadAfterLogin and the goods panels use.
                setRequestedOrientation(requestedOrientation);
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    orientation = 1;
                } else {
                    orientation = 0;
                }
                if (orientation == 1) {
                    controlButtonView.setOrientation(1);
                    pushingView.setCommentHeight(getScreenLength(true) / 2 - ScreenUtil.dp2px(LivePushActivity.this, 28.0F));
                } else {
                    controlButtonView.setOrientation(0);
                    pushingView.setCommentHeight(getScreenLength(false) / 2 - ScreenUtil.dp2px(LivePushActivity.this, 28.0F));
                }
            }

            @Override
            public void onMusicProgress(long audioLoadMs, long duration) {
                runOnUiThread(() -> updateMusicProgress(audioLoadMs, duration));
            }

            @Override
            public void onStatusChanged(LivePushManager.PushStatus status) {

                // Control buttons are redrawn on every status change so they match the push, shop
                // and caster state.
                controlButtonView.update(
                        PushFeatureConfig.getInstance().isEnabled(),
                        shopOpen,
                        casterEnabled,
                        casterMode,
                        casterManager.isStarted(),
                        status
                );

                // Caster mode updates the progress text through IDLE and INIT. At PREVIEW it
                // always submits the application, while non-caster mode submits only when the
                // pusher reports a pending push.
                switch (status) {
                    case IDLE:
                        if (casterMode) {
                            updateDealingText("正在启动推流引擎...");
                        }
                        break;
                    case INIT:
                        if (casterMode) {
                            updateDealingText("正在启动摄像头...");
                        }
                        break;
                    case PREVIEW:
                        if (casterMode) {
                            updateDealingText("准备推流...");
                            submitLiveApply();
                        } else {
                            if (livePusher.isPushPending()) {
                                submitLiveApply();
                            }
                        }
                        break;
                    case START:
                        if (casterMode) {
                            updateDealingText("提交视频源...");
                            // On START in caster mode the phone camera is registered as a video
                            // source (type 3, live type 1) with the pull URL, using the same
                            // values as onAddCamera, and the progress view then closes.
                            VideoSaveParam videoSaveParam = new VideoSaveParam();
                            videoSaveParam.setType(3);
                            videoSaveParam.setLiveType(1);
                            videoSaveParam.setName("手机摄像头");
                            videoSaveParam.setLiveUrl(pullUrl);
                            casterSourceView.saveVideo(
                                    videoSaveParam,
                                    pullUrl
                            );
                            dismissDealingDialog();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPushError(String result) {
                runOnUiThread(() -> showPushError(result));
            }

            @Override
            public void onHideBeauty() {
                runOnUiThread(() -> hideBeautyPanel());
            }

            // When the caster is running, a camera SurfaceView goes into the source view; any
            // other render view fills the full-screen container.
            private void handleRenderView(View view) {
                // 导播已开启时把摄像头画面交给导播视频源
                if (casterManager.isStarted() && view instanceof SurfaceView) {
                    casterSourceView.addPreviewView(view);
                } else {
                    addViewToContainer(view);
                }
            }

            private void hideBeautyPanel() {
                if (beautyContainer.getVisibility() == View.VISIBLE) {
                    beautyContainer.setVisibilityWithAnimation(false);
                }
            }

            private void showPushError(String msg) {
                showMessageDialogText(msg);
            }

            // Music progress is dropped when the music dialog has never been opened.
            private void updateMusicProgress(long audioLoadMs, long autoTotalDuration) {
                if (musicDialog != null) {
                    musicDialog.updateProgress(audioLoadMs, autoTotalDuration);
                }
            }
        });
        // A caster start plays the given URL through initPlayback; a stop resets the shared player
        // but leaves the VideoView in the container.
        casterManager.setCasterListener(new CasterManager.CasterListener() {
            @Override
            public void start(String url) {
                playUrl = url;
                initPlayback();
            }

            @Override
            public void stop() {
                PlayerManager.get(LOG_TAG).reset();
            }
        });
    }

    /**
     * Safe to call when no progress view was ever created.
     */
    private void dismissDealingDialog() {
        if (dealingView != null && dealingView.isShowing()) {
            dealingView.dismiss();
        }
    }

    /**
     * A pusher orientation of 0 gives a 9:16 crop at 900x1600 in a portrait crop screen; otherwise
     * 16:9 at 1600x900 in landscape. This numbering differs from the orientation field, where 1 is
     * portrait. The result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropCover(Uri uri) {
        CropImage.ActivityBuilder builder = CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("封面剪裁")
                .setCropMenuCropButtonTitle("完成");
        if (livePusher.getCurrentOrientation() == 0) {
            builder.setAspectRatio(9, 16)
                    .setRequestedSize(900, 1600)
                    .setRequestedOrientation(1);
        } else {
            builder.setAspectRatio(16, 9)
                    .setRequestedSize(1600, 900)
                    .setRequestedOrientation(0);
        }
        builder.start(this);
    }

    /**
     * Connects the three caster panels: source volumes live in the layout view, layout changes
     * update the caster with the current components, and component changes go through
     * onComponentsChanged.
     */
    private void bindCasterListeners() {
        // 绑定导播视图
        casterSourceView.setListener(new CasterSourceView.SourceListener() {
            @Override
            public void onVolumeChanged(int id, double volume) {
                casterLayoutView.setVolume(id, volume);
            }

            @Override
            public void onAddCamera() {
                // Already pushing: the camera source is saved at once. Otherwise pushing starts
                // with a progress view, and the START status branch saves the source later.
                if (livePusher.getStatus() == LivePushManager.PushStatus.START) {
                    VideoSaveParam videoSaveParam = new VideoSaveParam();
                    videoSaveParam.setType(3);
                    videoSaveParam.setName("手机摄像头");
                    videoSaveParam.setLiveUrl(pullUrl);
                    videoSaveParam.setLiveType(1);
                    casterSourceView.saveVideo(videoSaveParam, pullUrl);
                } else {
                    showDealing("正在启动摄像头...");
                    livePusher.startPush();
                }
            }

            @Override
            public double getVolume(int id) {
                return casterLayoutView.getVolume(id);
            }

            @Override
            public void stopPush() {
                // The container is kept while the caster runs because it then holds the program
                // VideoView, not the camera view.
                if (!casterManager.isStarted()) {
                    videoContainer.removeAllViews();
                }
                livePusher.stop();
            }
        });

        casterLayoutView.setCasterId(casterId);
        casterLayoutView.setListener(new CasterLayoutView.LayoutListener() {
            @Override
            public void onLayoutSelected(CasterItem item) {
                // Sends the new layout with the current components, then marks its videos in the
                // source view. Each id loses its first three characters before parsing; for
                // example "xyz7" gives 7, text that does not parse gives 0, and an id shorter than
                // three characters makes substring throw.
                layoutId = item.getId();
                casterManager.updateLayout(selectedComponents, layoutId);

                List<Integer> videos = new ArrayList<>();
                for (String originVideo : item.getCasterLiveVideoIds()) {
                    videos.add(NumberParser.toInt(originVideo.substring(3), 0));
                }
                casterSourceView.setSelectedVideos(videos);
            }

            @Override
            public List<VideoResource> getResources() {
                return casterSourceView.getVideos();
            }
        });

        componentView.setCasterId(casterId);
        componentView.setComponentListener(this::onComponentsChanged);
    }

    /**
     * The render view fills the container in both dimensions.
     */
    private void addViewToContainer(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer.addView(view, params);
    }

    /**
     * The dialog is created and bound to the pusher once, then shown again under the same fragment
     * tag.
     */
    private void showMusicDialog() {
        if (musicDialog == null) {
            musicDialog = MusicDialog.newInstance();
            musicDialog.setAlivcLivePusher(livePusher);
        }
        musicDialog.show(getSupportFragmentManager(), "musicDialog");
    }

    /**
     * Returns the long or short screen side whatever the current rotation; for example, a
     * 1080x2340 screen gives 2340 for true and 1080 for false.
     */
    private int getScreenLength(boolean longSide) {
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        if (longSide) {
            return Math.max(width, height);
        }
        return Math.min(width, height);
    }

    /**
     * The stored cover URL is the CDN prefix joined directly to the local path, and the next
     * submitLiveApply sends it. Nothing changes if the upload fails.
     */
    private void uploadCover(Bitmap bitmap) {
        FileUploader.uploadImage(bitmap, this, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files files) {
                String url = files.getCdn() + files.getLocal();
                liveApplyParam.setCover(url);
                ToastUtil.show("上传成功");
            }

            @Override
            public void finish() {
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // This branch reads the crop result through CropImage.getActivityResult. On success the cover is uploaded
        // and previewed, and the error result code shows the error message carried in the result.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult resultUri = CropImage.getActivityResult(result);
            if (resultCode == RESULT_OK && resultUri != null) {
                coverUri = resultUri.getUri();
                // try-with-resources closes the stream; the preview shows the cover only if the
                // stream opened, and it is shown before the upload finishes.
                try (InputStream in = getContentResolver().openInputStream(coverUri)) {
                    uploadCover(BitmapFactory.decodeStream(in));
                    previewView.setCover(coverUri);
                } catch (FileNotFoundException e) {
                    Log.e(LOG_TAG, "file not found", e);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "read failed", e);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && resultUri != null) {
                ToastUtil.show(resultUri.getError().getMessage());
            }
        } else if (requestCode == 39170) {
            if (resultCode == RESULT_OK) {
                try (InputStream in = getContentResolver().openInputStream(coverUri)) {
                    uploadCover(BitmapFactory.decodeStream(in));
                    previewView.setCover(coverUri);
                } catch (FileNotFoundException e) {
                    Log.e(LOG_TAG, "file not found", e);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "read failed", e);
                }
            }
        } else if (requestCode == GalleryPicker.REQUEST_CODE) {
            // A picked gallery image goes into the same crop flow as a snapshot.
            if (resultCode == RESULT_OK) {
                if (result != null) {
                    cropCover(result.getData());
                }
            }
        }
        // The base class always receives the result, including codes this method does not handle.
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onClick(View v) {
        // Ids from this module belong to the activity's own views; ids from the bdlivepush module
        // come from the preview and control views that call this listener.
        int clickId = v.getId();
        if (clickId == R.id.close || clickId == R.id.caster_exist) {
            showEndLiveDialog();
        } else if (clickId == com.selveno.bdlivepush.R.id.add_cover) {
            showCoverOptions();
        } else if (clickId == com.selveno.bdlivepush.R.id.start_btn) {
            // In PREVIEW the application is submitted first, and its success starts pushing; in
            // any other state startPush is called directly.
            if (livePusher.getStatus() == LivePushManager.PushStatus.PREVIEW) {
                submitLiveApply();
            } else {
                livePusher.startPush();
            }
        } else if (clickId == com.selveno.bdlivepush.R.id.reverse_btn || clickId == com.selveno.bdlivepush.R.id.reverse_bottom) {
            livePusher.switchCamera();
        } else if (clickId == com.selveno.bdlivepush.R.id.beauty_btn || clickId == com.selveno.bdlivepush.R.id.beauty_btn_bottom) {
            toggleBeautyPanelView();
        } else if (clickId == com.selveno.bdlivepush.R.id.goods_btn) {
            handleGoodsButton();
        } else if (clickId == com.selveno.bdlivepush.R.id.goods_btn_bottom) {
            handleGoodsBottom();
        } else if (clickId == com.selveno.bdlivepush.R.id.music_btn) {
            showMusicDialog();
        } else if (clickId == com.selveno.bdlivepush.R.id.hide_btn_bottom) {
            // The button's selected state marks comments as hidden.
            if (pushingView.getCommentVisible()) {
                pushingView.setCommentVisible(false);
                v.setSelected(true);
            } else {
                pushingView.setCommentVisible(true);
                v.setSelected(false);
            }
        } else if (clickId == com.selveno.bdlivepush.R.id.forbid_btn_bottom) {
            liveStatusPresenter.set(anchorId);
            // The selected state flips locally at once, whatever the server reply.
            v.setSelected(!v.isSelected());
        } else if (clickId == com.selveno.bdlivepush.R.id.rotate_btn) {
            rotateScreen();
        } else if (clickId == com.selveno.bdlivepush.R.id.caster_btn) {
            // Enters caster mode from the preview: expands the caster panels, hides the preview
            // form, shows the control buttons, swaps the exit button and shows a tip on the first
            // open.
            casterMode = true;
            resetCasterViews();
            refreshPreviewHidden();
            refreshControlButtons();
            casterExistView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
            controlButtonView.setVisibility(View.VISIBLE);
            // 検測首次打開自建導播
            if (CasterGuide.isFirstOpen(this)) {
                new CasterLocalStartTip(this).show();
            }
        } else if (clickId == com.selveno.bdlivepush.R.id.caster_btn_bottom) {
            // Enters caster mode while already pushing: redraws the buttons and expands the panels
            // without touching the preview form or showing the tip.
            casterMode = true;
            controlButtonView.update(
                    PushFeatureConfig.getInstance().isEnabled(),
                    shopOpen,
                    casterEnabled,
                    casterMode,
                    casterManager.isStarted(),
                    livePusher.getStatus()
            );
            resetCasterViews();
            casterExistView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
        } else if (clickId == com.selveno.bdlivepush.R.id.caster_layout_btn_bottom) {
            toggleCasterLayout();
        } else if (clickId == com.selveno.bdlivepush.R.id.caster_component_btn_bottom) {
            // componentHidden starts true, so the first click expands the component panel.
            if (componentHidden) {
                showComponentPanel();
            } else {
                collapseComponents();
            }
        } else if (clickId == com.selveno.bdlivepush.R.id.caster_push_start) {
            // Without a layout the user is asked to confirm, and confirming still starts the
            // caster with a null layout id.
            if (layoutId == null) {
                new MyAlertDialog.Builder(this)
                        .setTitle("提示").setMessage("你还没有选择布局")
                        .setNegativeButton("返回选择", view -> {
                        })
                        .setPositiveButton("确定开播", this::onStartConfirmed)
                        .create()
                        .show();
            } else {
                startCasterPush();
            }
        } else if (clickId == com.selveno.bdlivepush.R.id.preview_btn) {
            // Manual preview start for caster anchors, whose preview does not start after the
            // permission grant; the button hides itself afterwards.
            livePusher.startPreview();
            previewView.showPreviewButton(false);
        }
    }

    private void onStartConfirmed(View view) {
        startCasterPush();
    }

    /**
     * Option 0 opens the gallery, 1 takes a snapshot and 2 only closes the dialog. The listener is
     * cached, while the dialog is rebuilt on each call.
     */
    private void showCoverOptions() {
        List<String> options = new ArrayList<>();
        options.add("从手机相册选择");
        options.add("视频截图");
        options.add("取消");
        if (coverOptionListener == null) {
            coverOptionListener = index -> onCoverOptionSelected(index);
        }
        showCenterSelect(options, coverOptionListener);
    }

    /**
     * requestLayout after showing lets the panel measure its contents again.
     */
    private void toggleBeautyPanelView() {
        if (beautyContainer.getVisibility() == View.VISIBLE) {
            beautyContainer.setVisibilityWithAnimation(false);
        } else {
            beautyContainer.setVisibilityWithAnimation(true);
            beautyContainer.requestLayout();
        }
    }

    // 展开导播视图
    private void resetCasterViews() {
        // Resets layoutCollapsed so toggleCasterLayout collapses on its next call.
        casterSourceView.expand();
        casterLayoutView.expand();
        layoutCollapsed = false;
    }

    /**
     * Saves the selected goods as JSON, then starts the caster with the current components and
     * layout. Playback itself begins only when the caster listener's start callback fires.
     */
    private void startCasterPush() {
        if (selectedGoods != null) {
            liveGoodsPresenter.saveGoods(
                    GsonHolder
                            .getInstance()
                            .getGson()
                            .toJson(selectedGoods)
            );
        }
        casterManager.setPlaying(selectedComponents, layoutId, true);
    }

    /**
     * Does nothing until showDealing has created the view, so caster status texts are lost if no
     * progress view was opened.
     */
    private void updateDealingText(String message) {
        if (dealingView != null) {
            dealingView.setDealingText(message);
        }
    }

    // 折叠导播布局
    private void collapseCasterLayout() {
        // Null checks allow this to run even before the views are looked up; the flag changes
        // either way.
        if (casterSourceView != null) {
            casterSourceView.collapse();
        }
        if (casterLayoutView != null) {
            casterLayoutView.collapse();
        }
        layoutCollapsed = true;
    }

    private void toggleCasterLayout() {
        if (layoutCollapsed) {
            resetCasterViews();
        } else {
            collapseCasterLayout();
        }
    }

    // 折叠组件布局
    private void collapseComponents() {
        if (componentView != null) {
            componentView.collapse();
        }
        componentHidden = true;
    }

    private void showComponentPanel() {
        componentView.expand();
        componentHidden = false;
    }

    /**
     * The orientation is set only when the control view becomes visible; the buttons are redrawn
     * on every call.
     */
    private void refreshControlButtons() {
        // 控制推流需要的按钮
        if (controlButtonView.getVisibility() != View.VISIBLE) {
            if (orientation == 1) {
                controlButtonView.setOrientation(1);
            } else {
                controlButtonView.setOrientation(0);
            }
            controlButtonView.setVisibility(View.VISIBLE);
        }
        controlButtonView.update(
                PushFeatureConfig.getInstance().isEnabled(),
                shopOpen,
                casterEnabled,
                casterMode,
                casterManager.isStarted(),
                livePusher.getStatus()
        );
    }

    // 显示推流中的各种操作按鈕
    private void showPushingPanel() {
        if (pushingView.getVisibility() != View.VISIBLE) {
            pushingView.setVisibility(View.VISIBLE);
            refreshControlButtons();
            if (!casterMode) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                closeView.setLayoutParams(lp);
                closeView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 旋转手机
    private void rotateScreen() {
        // Type 1 anchors are fixed to landscape; for others the pusher rotates, and
        // onOrientationChanged then updates the orientation field and layout.
        if (anchorType == 1) {
            return;
        }
        livePusher.rotate();
    }

    /**
     * Built once around the selectedGoods list held at that time. Picking an entry sends it as
     * current goods, with a null entry becoming an empty Goods carrying only the anchor id and
     * shop prefix, then highlights its position.
     */
    private void showGoodSettings() {
        if (goodSetView == null) {
            goodSetView = new GoodSetRightView(
                    this,
                    selectedGoods,
                    new GoodSetRightView.GoodsSetListener() {
                        @Override
                        public void onGoodsSelected(Goods goods, int currentPosition) {
                            if (goods == null) {
                                goods = new Goods();
                            }
                            goods.setAnchorId(anchorId);
                            goods.setShopDomain(shopFront);
                            goodsManager.setCurrentGoods(
                                    anchorId,
                                    goods
                            );
                            goodSetView.setCurrent(currentPosition);
                        }

                        @Override
                        public void onAddGoods() {
                            handleGoodsButton();
                        }
                    },
                    orientation
            );
        } else {
            goodSetView.setLayoutType(orientation);
        }

        goodSetView.show();
    }

    private void handleGoodsBottom() {
        // Checks shopOpen only, so before the config arrives this path toasts shopTip instead of
        // waiting.
        if (shopOpen) {
            showGoodSettings();
        } else {
            ToastUtil.show(shopTip);
        }
    }

    private void showCenterSelect(List<String> options, CenterSelectDialog.ItemClickListener listener) {
        // A new dialog is built each time and kept in the field so onCoverOptionSelected can
        // dismiss the one on screen.
        centerSelectDialog = new CenterSelectDialog(this, options, true);
        centerSelectDialog.setItemClickListener(listener);
        centerSelectDialog.show();
    }

    private void showEndLiveDialog() {
        new MyAlertDialog.Builder(this)
                .setTitle("提示").setMessage("确定结束当前直播？")
                .setNegativeButton("取消", view -> {
                })
                .setPositiveButton("确定", this::onExitDialogConfirmed)
                .create()
                .show();
    }

    /**
     * Push errors use a cancelable dialog: confirming ends the live, while cancelling keeps the
     * screen open.
     */
    private void showMessageDialogText(String message) {
        new MyAlertDialog.Builder(this)
                .setTitle("提示").setMessage(message)
                .setCancelable(true)
                .setPositiveButton("确定", this::onExitDialogConfirmed)
                .create()
                .show();
    }

    private void onCoverOptionSelected(int option) {
        if (option == 1) {
            getShootPermission();
        } else if (option == 0) {
            getSelectPermission();
        }
        // Dismissed after the permission flow has begun, whichever option was chosen.
        centerSelectDialog.dismiss();
    }

    private void onExitDialogConfirmed(View view) {
        exitLive();
    }

    private void registerBackPressed() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 推流中或暂停时需要确认后才结束
                if (livePusher.getStatus() != LivePushManager.PushStatus.START
                        && livePusher.getStatus() != LivePushManager.PushStatus.PAUSE) {
                    finish();
                } else {
                    showEndLiveDialog();
                }
            }
        });
    }

    /**
     * Shows the finish screen only after a push has started; for example, startTime 1000 and now
     * 61000 report 60000 ms. It then repeats the status set when forbidden is false and, for
     * caster anchors, stops the caster with the current components and layout.
     */
    private void exitLive() {
        if (startTime > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            LiveFinishActivity.start(this, anchorId, currentTimeMillis - startTime, pushingView.getVisitorCount());
        }
        if (!forbidden) {
            liveStatusPresenter.set(anchorId);
        }
        if (casterEnabled) {
            casterManager.setPlaying(selectedComponents, layoutId, false);
        }
        this.finish();
    }

    @Override
    public void onDestroy() {
        pushingView.release();
        // livePusher is null if loadAfterLogin never ran. casterEnabled is only set there, just
        // before casterManager is created, so the caster call cannot meet a null manager.
        if (livePusher != null) {
            livePusher.stop();
        }
        if (casterEnabled) {
            casterManager.setPlaying(
                    null,
                    null,
                    false
            );
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayerManager.release(LOG_TAG, this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Both onPause and onStop pause the pusher; onRestart and onResume both resume it, so
        // returning from a stopped state resumes twice.
        livePusher.pause();
        PlayerManager.get(LOG_TAG).pause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        livePusher.resume();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.get(LOG_TAG).resume();
        livePusher.resume();
    }

    @Override
    protected void onStop() {
        livePusher.pause();
        super.onStop();
    }

    private void setSelectedGoods(List goods) {
        // Replaces the reference; a goods settings panel that already exists keeps the list it was
        // built with.
        this.selectedGoods = goods;
    }

    /**
     * Copies the components into the shared list and sends them with the current layout id, which
     * can still be null.
     */
    private void onComponentsChanged(List components) {
        selectedComponents.clear();
        selectedComponents.addAll(components);
        casterManager.updateLayout(selectedComponents, layoutId);
    }

    /**
     * 开启直播
     */
    private void submitLiveApply() {
        //先判断引擎是否加载成功
        if (livePusher.getAliLivePusher() == null) {
            ToastUtil.show("推流引擎启动中，请稍后");
            return;
        }
        // A push in START has already been applied for, so a repeat click is ignored.
        if (livePusher.getStatus() == LivePushManager.PushStatus.START) {
            // 已经在准备了 不用重复点击
            return;
        }
        //判断网络
        int network = NetworkStateChecker.getNetworkType(this);
        // A network type of 0 stops here; any type other than 1 only warns about data use and goes
        // on.
        if (network == 0) {
            ToastUtil.show("您的网络不可用");
            return;
        }
        if (network != 1) {
            ToastUtil.show("您当前处于非WIFI环境，请注意您的流量");
        }
        if (user == null) {
            AppRouter.toLoginForResult(
                    this,
                    65536
            );
            return;
        }

        // Title and synopsis come from the preview form; the title also names the pushing view.
        String title = previewView.getTitle();
        String synopsis = previewView.getDescribe();

        liveApplyParam.setTitle(title);
        liveApplyParam.setSynopsis(synopsis);

        // Goods JSON is set only when goods were chosen, so an earlier value stays in
        // liveApplyParam otherwise.
        if (selectedGoods != null) {
            liveApplyParam.setShopJson(
                    GsonHolder
                            .getInstance()
                            .getGson()
                            .toJson(selectedGoods)
            );
        }

        pushingView.setName(
                title
        );

        // Caster pushes are sent as type 9; outside caster mode the type is not changed here.
        if (casterMode) {
            liveApplyParam.setType(9);
        }

        // The result arrives in the LiveApplyPresenter callback, which stores the addresses and
        // starts pushing.
        liveDomainPresenter.apply(liveApplyParam);
    }

    /**
     * Moves the camera preview into the caster source view, empties the container, and plays
     * playUrl in a new VideoView backed by a fresh ExoPlayer under LOG_TAG. It reads liveItem's
     * title, which only the live-item callback sets.
     */
    private void initPlayback() {
        videoContainer.removeAllViews();
        casterSourceView.setLocalPull(pullUrl);
        casterSourceView.addPreviewView(
                livePusher.getPreview()
        );
        PlayerManager.get(LOG_TAG).reset();
        PlayerManager.get(LOG_TAG).setMediaPlayer(new ExoPlayer(this, LOG_TAG));
        videoView = new VideoView(this);
        videoView.setName(LOG_TAG);
        videoView.setControlPanel(
                new CasterPlayerControl(this, LOG_TAG)
        );
        videoView.setUp(playUrl);
        videoContainer.addView(
                videoView
        );
        videoView.start();
        controlButtonView.update(
                PushFeatureConfig.getInstance().isEnabled(),
                shopOpen,
                casterEnabled,
                casterMode,
                casterManager.isStarted(),
                livePusher.getStatus()
        );
        pushingView.setName(liveItem.getTitle());
        showPushingPanel();
    }

}
