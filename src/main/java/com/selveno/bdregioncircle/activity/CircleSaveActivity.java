/*
 * Runs the screen for publishing a video post to a regional circle, collecting everything into one
 * CircleSave that CircleSaver submits. After login it looks up the shop configuration and opens
 * the album or camera, depending on the "type" extra. The chosen video and its cover upload in
 * parallel. The uploadingVideo and coverUploading flags track them, the video's processing status
 * is polled every 3 seconds until it reports 2, and submit refuses to run while either flag is
 * set. Location comes from a permission check, a device fix and up to 7 nearby POI chips. Region
 * choices come from DivisionData loaded by PoiSearcher, and optional goods come from
 * GoodsSelectActivity.
 */
package com.selveno.bdregioncircle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import camera.CameraManager;
import camera.CameraMethods;
import camera.MediaType;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.entity.CustomPoiItem;
import com.selveno.bdbase.entity.PoiSearchParam;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregioncircle.R;
import com.selveno.bdregioncircle.entity.CircleSave;
import com.selveno.bdshop.activity.GoodsSelectActivity;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.fileselector.activity.ImageSelectActivity;

import com.google.gson.Gson;

import router.PoiLocator;

import anchor.AnchorHelper;

import app.router.AppRouter;

import image.ImageLoader;

import shop.ShopConfigPresenter;

import cache.UrlCache;

import screen.ScreenUtil;

import publish.CircleSaver;
import publish.VideoUploader;

import permission.PermissionUtils;

import media.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import upload.FileUploader;
import upload.UploadCallbacks;

import integral.IntegralReporter;

import action.ActionListView;
import popup.ActionPopupWindow;

import region.DivisionData;
import region.DivisionItem;

import toast.ToastUtil;

import loader.PoiSearcher;

import statusbar.StatusBarUtil;

import settings.AppSettingsIntent;
import device.DeviceInfo2;

import regionpicker.RegionPopupWindow;

import dialog.LoadingDialog;

import json.GsonHolder;

import config.DivisionConfig;

public class CircleSaveActivity extends NeedLoginActivity implements View.OnClickListener {

    /**
     * Used as the log tag in toUri and as the tag passed to the locator in requestLocation.
     */
    public final String TAG = CircleSaveActivity.class.getName();

    /**
     * Filled in over the page's lifetime: equipment in initViews, video and cover from the
     * uploads, coordinates from setLocation, and region, title, shop type and shop JSON in submit.
     */
    public final CircleSave circleSave = new CircleSave();

    //视频名称
    public EditText titleEdit;

    public CornerImageView videoView;


    /**
     * Null when no locator is registered; initViews then hides all location views instead of
     * asking for permission.
     */
    public PoiLocator.LocationCallback locationCallback;
    /**
     * Created on the first showAlbumPopup call and reused afterwards.
     */
    public ActionPopupWindow albumPopup;

    public LinearLayout selectLocationLayout;

    public LinearLayout neighboursLayout;

    public BaseImageView locationIconView;

    public BaseImageView divisionIconView;

    public TextView locationText;

    public TextView divisionText;

    public BaseImageView locationArrowView;


    /**
     * The four POI chip style values below are resolved once in initLayout, so buildPoiView
     * doesn't convert dp on every chip.
     */
    public ColorStateList poiTextColor;
    public int poiPaddingVertical;
    public int poiPaddingHorizontal;
    public int poiLeftMargin;

    public CircleSaver circleSaver;
    /**
     * Set true just before circleSaver.save and reset in CircleSaver's finish callback, so
     * repeated taps on save are ignored while a save is in flight.
     */
    public boolean submitting = false;

    /**
     * Null until PoiSearcher succeeds; the region row only gets a click listener once this is set.
     */
    public DivisionData divisionData;

    /**
     * Required by submit. It is set by the region popup, or forced to regionId when goods are
     * attached for shopType 1.
     */
    public String selectedRegionId;

    /**
     * Only assigned when the anchor has an id and type 1; setGoods compares it against
     * divisionData.
     */
    public String regionId;

    /**
     * videoId and videoDivcol come from the finished video upload and are the arguments of every
     * status poll.
     */
    public String videoId;

    public String videoDivcol;

    //是否正在上传视频
    public boolean uploadingVideo;
    //是否正在上传封面
    public boolean coverUploading;

    /**
     * Null until loadAfterLogin: 1 when posting under an anchor region, 0 for a logged-in user. It
     * is copied into circleSave at submit.
     */
    public Integer shopType;

    /**
     * shopId and shopFront are set only when the shop config reports an open shop; shopFront is
     * passed to goods selection and becomes the goods' shop domain.
     */
    public String shopId;

    public String shopFront;

    public ShopConfigPresenter shopConfigLoader;

    /**
     * Filled by IntegralDataLoader in initViews; after a successful save each entry's id is
     * reported. If the load failed or hasn't finished, nothing is reported.
     */
    public List integralConfigs;

    public BaseImageView backButton;

    public TextView saveButton;

    public LinearLayout pageOut;

    /**
     * Shown while either upload runs; hidden once both the video (status 2) and the cover are
     * finished.
     */
    public ProgressBar uploadProgress;

    /**
     * Built once with the divisionData and selectedRegionId current at the first opening, then
     * reused.
     */
    public RegionPopupWindow regionPopup;

    public BaseImageView goodsArrowView;

    public PoiSearcher poiSearcher;

    /**
     * Visible only while goods are attached; submit uses this visibility to decide whether the
     * edited goods name applies.
     */
    public LinearLayout goodsNameReset;

    public EditText goodsNameEdit;

    public TextView goodsNameCount;

    /**
     * Applied to goodsNameEdit through a LengthFilter, so the goods name is capped at 8 characters
     * and the counter reads like "5/8".
     */
    public final int maxTitleLength = 8;


    /**
     * Created lazily by the first uploadPoller run and reused for every later poll.
     */
    public VideoUploader videoUploader;

    /**
     * The last device fix. At submit its coordinates overwrite any coordinates setLocation put
     * into circleSave.
     */
    public CustomLocation currentLocation;

    public Goods goods;
    /**
     * Set only for shop status -1, 2 or 0; other non-open statuses leave it null.
     */
    public String goodsErrorMessage;
    /**
     * May be null; both camera paths check it before opening the recorder.
     */
    public final CameraMethods cameraMethods = CameraManager.getInstance().getCameraMethods();

    @Override
    public void initLayout() {
        // Binds views and sets the initial state: division disabled and the goods row hidden until
        // their data arrives later.
        setContentView(R.layout.activity_circle_save);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.save);
        titleEdit = findViewById(R.id.title);
        videoView = findViewById(R.id.video);
        selectGoodsLayout = findViewById(R.id.select_goods);
        selectLocationLayout = findViewById(R.id.select_location);
        neighboursLayout = findViewById(R.id.neighbours);
        locationIconView = findViewById(R.id.location_icon);
        divisionIconView = findViewById(R.id.division_icon);
        locationText = findViewById(R.id.location);
        locationArrowView = findViewById(R.id.loc_arrow);
        goodsText = findViewById(R.id.goods);
        selectDivisionLayout = findViewById(R.id.select_division);
        divisionText = findViewById(R.id.division);
        uploadProgress = findViewById(R.id.upload_progress);
        goodsArrowView = findViewById(R.id.goods_arrow);
        goodsNameReset = findViewById(R.id.goods_name_reset);
        goodsNameEdit = findViewById(R.id.goods_name);
        goodsNameCount = findViewById(R.id.goods_name_count);
        pageOut = findViewById(R.id.page_out);
        // The division row starts with the configured prompt text, replaced by setDivisionText
        // once a region is picked.
        divisionText.setText(DivisionConfig.getInstance().getDivisionSelectTitle());
        enableDivision(false);
        selectGoodsLayout.setVisibility(View.GONE);
        //获取POI文字颜色
        poiTextColor = AppCompatResources.getColorStateList(this, com.selveno.bdregioncircle.R.color.loc_commend_text);
        //获取POI间隔
        poiPaddingVertical = ScreenUtil.dp2px(this, 6);
        poiPaddingHorizontal = ScreenUtil.dp2px(this, 12);
        poiLeftMargin = ScreenUtil.dp2px(this, 12);
    }


    @Override
    public void onUnfolded() {
        // When the device is unfolded the page is locked to portrait; onFolded releases it back to
        // the full sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Enables or disables every POI chip, so chips can't change the location while goods lock it.
     */
    public final void setNeighboursEnabled(boolean enable) {
        for (int i = 0; i < neighboursLayout.getChildCount(); i++) {
            neighboursLayout.getChildAt(i).setEnabled(enable);
            neighboursLayout.getChildAt(i).setClickable(enable);
        }
    }

    /**
     * Click handling is attached only when enabled, so the region popup can't be opened without
     * divisionData.
     */
    public final void enableDivision(boolean enable) {
        if (enable) {
            selectDivisionLayout.setOnClickListener(this);
        } else {
            selectDivisionLayout.setOnClickListener(null);
        }
        divisionText.setEnabled(enable);
        divisionIconView.setEnabled(enable);
    }

    /**
     * Locks or unlocks every way of changing location together: the row, the clear arrow and the
     * POI chips.
     */
    public final void enableLocation(boolean enable) {
        if (enable) {
            selectLocationLayout.setOnClickListener(this);
            locationArrowView.setOnClickListener(this);
        } else {
            selectLocationLayout.setOnClickListener(null);
            locationArrowView.setOnClickListener(null);
        }
        locationText.setEnabled(enable);
        locationIconView.setEnabled(enable);
        setNeighboursEnabled(enable);
    }

    /**
     * Builds one chip holding the POI as its tag; only the first chip has no left margin, so the
     * row starts flush. Tapping a chip routes to onPoiSelected.
     */
    public final View buildPoiView(CustomPoiItem item, boolean isFirst) {
        TextView view = new TextView(this);
        view.setText(item.getTitle());
        view.setTag(item);
        view.setTextColor(poiTextColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isFirst) {
            params.leftMargin = poiLeftMargin;
        }
        view.setLayoutParams(params);
        view.setPadding(poiPaddingHorizontal, poiPaddingVertical, poiPaddingHorizontal, poiPaddingVertical);
        view.setTextSize(13);
        view.setBackgroundResource(R.drawable.poi_bg);
        view.setOnClickListener(v -> onPoiSelected(item, v));
        return view;
    }

    /**
     * Asks the locator for page 1 of up to 7 POIs around the fix with an empty keyword. Results
     * replace the chips only when non-empty, so an empty result keeps the earlier chips, and
     * errors change nothing.
     */
    public final void searchPoi(String cityCode, double latitude, double longitude) {
        PoiLocator.LocationCallback callback = PoiLocator.getInstance().getCallback();
        if (callback != null) {
            PoiSearchParam param = new PoiSearchParam();
            param.setKey("");
            param.setCityCode(cityCode);
            param.setPageSize(7);
            param.setPageNum(1);
            param.setLatitude(latitude);
            param.setLongitude(longitude);
            callback.search(this, new PoiLocator.PoiListener() {
                @Override
                public void onList(List data, int page) {
                    if (!data.isEmpty()) {
                        neighboursLayout.removeAllViews();
                        boolean isFirst = true;
                        for (Object item : data) {
                            neighboursLayout.addView(buildPoiView((CustomPoiItem) item, isFirst));
                            isFirst = false;
                        }
                    }
                }

                @Override
                public void onItem(CustomPoiItem data, int page) {

                }

                @Override
                public void error() {

                }
            }, param);
        }
    }


    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Entry point: type 0 opens the album and 1 opens the camera once login completes; any other
     * value opens neither.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, CircleSaveActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    public void onTopInset(int top) {
        // The status bar is transparent, so the root layout is padded down by the reported top
        // inset.
        pageOut.setPadding(0, top, 0, 0);
    }

    @Override
    public void initViews() {
        // Location, goods, back, save and video taps all go through onClick.
        selectLocationLayout.setOnClickListener(this);
        selectGoodsLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        // PoiSearcher is created further down, so divisionData is still null here and the region
        // row stays disabled until its onSuccess.
        enableDivision(divisionData != null);
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)};
        goodsNameEdit.setFilters(filters);
        goodsNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the counter on every edit; for example 3 typed characters show "3/8".
                goodsNameCount.setText(s.length()+"/"+maxTitleLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        IntegralDataLoader integralDataLoader = new IntegralDataLoader(this);
        // Only the returned configs are kept; failures leave integralConfigs null, which skips
        // reporting after a save.
        integralDataLoader.load(6, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                integralConfigs = data;
            }

            @Override
            public void error() {

            }
        });
        locationCallback = PoiLocator.getInstance().getCallback();
        // On success this builds DivisionData and enables the region row; on failure it only
        // toasts the message.
        poiSearcher = new PoiSearcher(this, this, new PoiSearcher.Callback() {
            @Override
            public void onSuccess(List list) {
                divisionData = new DivisionData(list);
                enableDivision(true);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {

            }
        });
        poiSearcher.search(0, null, -1);
        // On success it toasts, reports each integral config by id and closes the page. finish
        // resets submitting, so after an error the user can tap save again.
        circleSaver = new CircleSaver(new CircleSaver.Callback() {
            @Override
            public void onSuccess(String msg) {
                ToastUtil.show(msg);
                if (integralConfigs != null && !integralConfigs.isEmpty()) {
                    for (Object item : integralConfigs) {
                        IntegralConfig config = (IntegralConfig) item;
                        IntegralReporter.report(CircleSaveActivity.this, config.getId(), null, null);
                    }
                }
                CircleSaveActivity.this.finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                submitting = false;
            }
        }, this, this);

        shopConfigLoader = new ShopConfigPresenter(this, new ShopConfigPresenter.ShopConfigCallback() {
            @Override
            public void onConfigLoaded(ShopConfigure config) {
                // The shop counts as open only when getShopStatus() and getCloase() both equal 1;
                // only then are shopId and shopFront stored and the goods row shown.
                shopOpen = config.getShopStatus() == 1 && config.getCloase() == 1;
                if (config.getShopStatus() == 1 && config.getCloase() == 1) {
                    shopId = config.getShopId();
                    shopFront = config.getShop_front();
                } else if (config.getShopStatus() == -1) {
                    goodsErrorMessage = "您还没有开通店铺";
                } else if (config.getShopStatus() == 2) {
                    goodsErrorMessage = "您的店铺尚未通过审核";
                } else if (config.getShopStatus() == 0) {
                    goodsErrorMessage = "您的店铺未能通过审核";
                }
                if (shopOpen) {
                    selectGoodsLayout.setVisibility(View.VISIBLE);
                } else {
                    selectGoodsLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void error(int code, String error) {
                ToastUtil.show(error);
            }
        });
        // The device description is set once here and never changes afterwards.
        circleSave.setEquipment(DeviceInfo2.getSystemDevice());
        // Without a locator the location UI is hidden and no permission is requested.
        if(locationCallback != null){
            checkLocation();
        }else {
            hideLocationViews();
        }

    }

    @Override
    public void loadAfterLogin() {
        // Relies on shopConfigLoader having been created in initViews. An anchor with an id and
        // type 1 looks up the shop by region (shopType 1); otherwise the current user's shop is
        // used (shopType 0). With no user the login screen is opened and this page closes. In each
        // branch the media picker is then opened.
        Anchor anchor = AnchorHelper.getAnchor(this);
        if (anchor.getId() != null && anchor.getType() == 1) {
            shopType = 1;
            //区域id
            regionId = anchor.getRegionId();
            shopConfigLoader.request(AnchorHelper.getAnchor(this).getRegionId(), 1);
        } else {
            shopType = 0;
            User user = UserSave.getUser(this);
            if (user != null) {
                shopConfigLoader.request(user.getId(), 0);
            } else {
                AppRouter.toLogin(this);
                finish();
            }
        }
        openMediaPicker();
    }

    //检查定位权限
    public void checkLocation() {
        // With permission the fix is requested directly; otherwise requestPermission decides
        // whether to ask or to hide location.
        boolean granted = PermissionUtils.hasPermissions(PermissionUtils.LOCATION_PERMISSIONS, this);
        if (!granted) {
            requestPermission();
        } else {
            requestLocation();
        }
    }

    /**
     * Only the views change; coordinates already stored in circleSave are left as they are.
     */
    public final void hideLocationViews() {
        neighboursLayout.setVisibility(View.GONE);
        locationIconView.setEnabled(false);
        locationText.setEnabled(false);
        selectLocationLayout.setClickable(false);
    }


    /**
     * When the user returns from system settings, permission is checked again and, if granted,
     * location starts without another prompt.
     */
    public final void openAppSettings(View view) {
        Intent settingIntent = AppSettingsIntent.create(this);
        launchActivity(settingIntent, result -> {
            if (PermissionUtils.hasPermissions(PermissionUtils.LOCATION_PERMISSIONS, CircleSaveActivity.this)) {
                requestLocation();
            }
        });
    }

    /**
     * The positive button sends the user to app settings; the negative button only closes the
     * dialog.
     */
    private void showLocationPermissionDialog(String message) {
        new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", (v) -> {
                    openAppSettings(v);
                })
                .setNegativeButton("取消", (v) -> {})
                .create().show();
    }

    /**
     * A fix is stored in currentLocation and its city code and coordinates seed the nearby POI
     * search. If locating fails, only the chip row is hidden.
     */
    private void requestLocation() {
        if (locationCallback != null) {
            locationCallback.locate(this, TAG, new PoiLocator.LocationListener() {
                @Override
                public void success(CustomLocation location) {
                    currentLocation = location;
                    searchPoi(location.getCityCode(), location.getLatitude(), location.getLongitude());
                }

                @Override
                public void error() {
                    neighboursLayout.setVisibility(View.GONE);
                }
            });
        } else {
            hideLocationViews();
        }
    }

    /**
     * Called before each new location choice, so at most one chip shows as selected.
     */
    public final void clearPoiSelection() {
        for (int i = 0; i < neighboursLayout.getChildCount(); i++) {
            neighboursLayout.getChildAt(i).setSelected(false);
        }
    }

    /**
     * A chip tap sets the location to that POI's coordinates and title, which also turns the arrow
     * into a clear button.
     */
    public final void onPoiSelected(CustomPoiItem item, View view) {
        clearPoiSelection();
        view.setSelected(true);
        setLocation(item.getLatitude(), item.getLongitude(), item.getTitle());
    }

    /**
     * Checks run in order and the first failure toasts and returns: already submitting, upload
     * still running, no video, title empty after trimming (e.g. "   " fails), no region chosen.
     * Goods, if present, are sent as a one-element JSON array with the shop domain set from
     * shopFront.
     */
    public final void submit() {
        if (submitting) {
            return;
        }
        if (uploadingVideo || coverUploading) {
            ToastUtil.show("视频还在上传，请稍侯");
            return;
        }
        if (circleSave.getVideo() == null) {
            ToastUtil.show("请先选择上传视频");
            return;
        }
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("内容不能为空");
            return;
        }
        if (selectedRegionId == null) {
            ToastUtil.show("请选择要发布的百姓圈");
            return;
        }
        circleSave.setRegionId(selectedRegionId);
        circleSave.setTitle(title);
        // A non-empty edited name replaces the goods name; an empty field keeps the name returned
        // by goods selection.
        if (goods != null && goodsNameReset.getVisibility() == View.VISIBLE) {
            String goodsName = goodsNameEdit.getText().toString();
            if(!TextUtils.isEmpty(goodsName)){
                goods.setName(goodsName);
            }
        }
        circleSave.setShopType(shopType);
        if (goods != null) {
            goods.setShopDomain(shopFront);
            List goodsList = new ArrayList<Goods>();
            goodsList.add(goods);
            Gson gson = GsonHolder.getInstance().getGson();
            circleSave.setShopJson(gson.toJson(goodsList));
        }
        // This runs after any POI or list choice, so a device fix replaces those coordinates while
        // the chosen location name stays.
        if (currentLocation != null) {
            circleSave.setLatitude(currentLocation.getLatitude());
            circleSave.setLongitude(currentLocation.getLongitude());
        }
        // Set before save so a second tap during the request returns at the first check.
        submitting = true;
        circleSaver.save(circleSave);
    }


    public final void setDivisionText(DivisionItem divisionItem) {
        divisionText.setText(divisionItem.getText());
    }

    /**
     * The label is updated on the UI thread only when the id exists in divisionData, but the id is
     * stored either way.
     */
    public final void onRegionSelected(String source) {
        DivisionItem divisionItem = divisionData.findItem(source);
        if (divisionItem != null) {
            runOnUiThread(() -> {
                setDivisionText(divisionItem);
            });
        }
        selectedRegionId = source;
    }

    public final void restoreWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * A missing intent defaults to the album; a missing "type" extra gives -1, which opens
     * nothing.
     */
    public final void openMediaPicker() {
        int type;
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", -1);
        } else {
            type = 0;   // 默认选择相册
        }

        if (type == 0) {  // 选择相册
            ImageSelectActivity.start(this, 2);
        } else if (type == 1) {  // 拍摄
            if (cameraMethods != null) {
                cameraMethods.open(this, MediaType.RECORD, 15);
            }
        }
    }

    /**
     * The popup is created once, but its item listener is replaced on every call. The window is
     * dimmed to 60% opacity and restored to full when the popup is dismissed.
     */
    public void showAlbumPopup() {
        List<String> titles = new ArrayList<>();
        titles.add("相册");
        titles.add("拍摄");
        if (albumPopup == null) {
            albumPopup = new ActionPopupWindow(this, titles, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            albumPopup.setOnDismissListener(CircleSaveActivity.this::restoreWindowAlpha);
        }
        albumPopup.setItemClickListener(new ActionListView.ActionItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onAlbumChosen(position);
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        albumPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public final void restoreRegionWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * Only reachable through the region row, whose listener exists only once divisionData is set.
     * Selections are reported to onRegionSelected, and the dimming is undone on dismiss.
     */
    public final void showRegionPopup() {
        if (regionPopup == null) {
            regionPopup = new RegionPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, divisionData, selectedRegionId, regionId -> {
                onRegionSelected(regionId);
            });
            regionPopup.setOnDismissListener(CircleSaveActivity.this::restoreRegionWindowAlpha);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        regionPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Granted permission starts location. Otherwise a settings dialog naming the app appears only
     * if the system allows a rationale, the request is recorded under the key so later visits can
     * skip asking, and location views are hidden.
     */
    public final void onPermissionResult(String source, Map result) {
        runOnUiThread(() -> {
            dismissLoading2();
        });
        boolean granted = PermissionUtils.hasPermissions(PermissionUtils.LOCATION_PERMISSIONS, CircleSaveActivity.this);
        if (granted) {
            requestLocation();
        } else {
            if (PermissionUtils.shouldShowRationale(PermissionUtils.LOCATION_PERMISSIONS, CircleSaveActivity.this)) {
                showLocationPermissionDialog(source + "需申请定位权限以便您能通过定位实现发布展示所属位置服务。拒绝或取消授权不影响使用其他服务。");
            }
            PermissionUtils.markRequested("LOCATION_PERMISSION_KEY", CircleSaveActivity.this);
            hideLocationViews();
        }
    }

    public final void dismissLoading2() {
        LoadingDialog dialog2 = LoadingDialog.create(this);
        dialog2.dismiss();
    }

    //请求定位权限
    public final void requestPermission() {
        // Asks only when shouldRequest allows it for the key, first showing a dialog that explains
        // the location use with the app label. If shouldRequest refuses, location views are hidden
        // without a prompt.
        if (PermissionUtils.shouldRequest("LOCATION_PERMISSION_KEY", this)) {
            String name = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            LoadingDialog dialog = LoadingDialog.create(this);
            dialog.setTitle(name + "需要申请权限");
            dialog.setMessage(name + "需申请定位权限以便您能通过定位实现发布展示所属位置服务。拒绝或取消授权不影响使用其他服务。");
            dialog.show();
            requestPermissions(PermissionUtils.LOCATION_PERMISSIONS, result -> {
                onPermissionResult(name, result);
            });
        } else {
            hideLocationViews();
        }
    }

    /**
     * Starts the video and cover uploads together, with both flags set first. The video result is
     * stored as "id,divcol" (for example "abc" and "d1" give "abc,d1") and the first status poll
     * is scheduled 3 seconds later. uploadingVideo stays true until a poll reports status 2. A
     * video upload error clears the flag and hides the progress bar.
     */
    public final void uploadVideo(Uri uri, Uri cover) {
        uploadingVideo = true;
        coverUploading = true;
        uploadProgress.setVisibility(View.VISIBLE);
        FileUploader.uploadUri(uri, this, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files files) {
                videoId = files.getId();
                videoDivcol = files.getDivcol();
                circleSave.setVideo(files.getId() + "," + files.getDivcol());
                handler.postDelayed(uploadPoller, 3000L);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show("视频上传失败");
                uploadingVideo = false;
                uploadProgress.setVisibility(View.GONE);
            }

            @Override
            public void finish() {
                UploadCallbacks.release(this);
            }
        });
        FileUploader.uploadUri(cover, this, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files files) {
                UrlCache.cache(files.getUrl());
                circleSave.setVideoCover(files.getUrl());
                ImageLoader.load(CircleSaveActivity.this, files.getUrl(), videoView, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                coverUploading = false;
                if (!uploadingVideo) {
                    ToastUtil.show("上传完成");
                    uploadProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show("封面上传失败");
                coverUploading = false;
                if (!uploadingVideo) {
                    uploadProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void finish() {
                // The local cover Uri is deleted once its upload ends, whether it succeeded or
                // failed.
                UriUtil.delete(CircleSaveActivity.this, cover);
            }
        });

    }

    /**
     * With no open shop it shows the status message from the shop config, which may be null.
     */
    public final void openGoodsSelect() {
        if (shopOpen) {
            GoodsSelectActivity.start(this, shopId, shopFront);
        } else {
            ToastUtil.show(goodsErrorMessage);
        }
    }

    public TextView goodsText;

    public LinearLayout selectDivisionLayout;
    public LinearLayout selectGoodsLayout;

    public boolean shopOpen;
    /**
     * 选择的商品
     */
    private void setGoods(Goods goods) {
        this.goods = goods;
        if (goods == null) {
            goodsText.setText("选择商品");
            enableLocation(true);
            enableDivision(divisionData != null);
            goodsArrowView.setImageResource(R.mipmap.circle_save_arrow);
            goodsArrowView.setOnClickListener(null);
            goodsNameReset.setVisibility(View.GONE);
        } else {
            goodsText.setText(goods.getName());
            enableLocation(false);
            if (shopType != null && shopType == 1 && !TextUtils.isEmpty(regionId) && divisionData != null) {
                DivisionItem item = divisionData.findItem(regionId);
                if (item != null) {
                    enableDivision(false);
                    divisionText.setText(item.getText());
                    selectedRegionId = regionId;
                }
            }
            goodsArrowView.setImageResource(R.mipmap.circle_save_del);
            goodsArrowView.setOnClickListener(this);
            goodsNameReset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置视频位置
     */
    public final void setLocation(Double latitude, Double longitude, String locationName) {
        circleSave.setLatitude(latitude);
        circleSave.setLongitude(longitude);
        if (latitude < 0 || longitude < 0) {
            circleSave.setLocationName(null);
            locationArrowView.setImageResource(R.mipmap.circle_save_arrow);
            locationArrowView.setOnClickListener(null);
        } else {
            circleSave.setLocationName(locationName);
            locationArrowView.setImageResource(R.mipmap.circle_save_del);
            locationArrowView.setOnClickListener(this);
        }
        locationText.setText(locationName);
    }

    /**
     * Position 0 is the album and 1 is the camera, matching the order of titles in showAlbumPopup.
     */
    public final void onAlbumChosen(int position) {
        albumPopup.dismiss();

        switch (position) {
            case 0:
                ImageSelectActivity.start(this, 2);
                break;
            case 1:
                if (cameraMethods != null) {
                    cameraMethods.open(this, MediaType.RECORD, 15);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LocationListActivity.REQUEST) {
            // 处理位置选择结果
            if (resultCode == RESULT_OK && data != null) {
                // 用户选择了位置
                clearPoiSelection();
                setLocation(data.getDoubleExtra("lat", -1),
                        data.getDoubleExtra("lng", -1),
                        data.getStringExtra("title"));
            }
            // 如果 resultCode == RESULT_CANCELED 或 data == null,则表示用户取消了选择，保持原位置不变
        } else if (requestCode == GoodsSelectActivity.REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                setGoods(data.getParcelableExtra("goods"));
            }
        } else if (requestCode == ImageSelectActivity.REQUEST_SELECT) {
            if (resultCode == RESULT_OK && data != null) {
                int type = data.getIntExtra("type", 0);
                if (type == 2 && data.hasExtra("image_selects")) {
                    Uri uri = data.getParcelableExtra("image_selects");
                    Uri coverUri = UriUtil.getVideoCover(this, uri);
                    uploadVideo(uri, coverUri);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == CameraMethods.REQUEST_CAPTURE) {
            // Any other result, or missing data, ends with finish below, because this page needs a
            // video.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int dataType = data.getIntExtra("dataType", 0);
                    int type = data.getIntExtra("type", 0);
                    Uri uri = null;
                    Uri cover = null;
                    // dataType 1 returns file paths as strings, which are converted through toUri;
                    // any other value returns Uri extras directly.
                    if (dataType == 1) {
                        String path = data.getStringExtra("uri");
                        String coverPath = data.getStringExtra("cover");
                        if (path != null) {
                            uri = toUri(path);
                        }
                        if (coverPath != null) {
                            cover = toUri(coverPath);
                        }
                    } else {
                        uri = data.getParcelableExtra("uri");
                        cover = data.getParcelableExtra("cover");
                    }
                    if (uri == null) {
                        finish();
                        return;
                    }
                    // A capture of type 0 closes the page like a failed capture.
                    if (type == 0) {
                        finish();
                        return;
                    }
                    // If the camera supplied no cover, one is extracted from the video itself.
                    if (cover != null) {
                        uploadVideo(uri, cover);
                    } else {
                        uploadVideo(uri, UriUtil.getVideoCover(this, uri));
                    }
                    return;
                }
            }
            finish();
        }
    }

    /**
     * From Android N on, a content Uri is built through the FileProvider authority
     * "<package>.provider", and a failure is logged and returns null. A null video Uri makes the
     * camera branch close the page. Older versions use a plain file Uri.
     */
    private Uri toUri(String path) {
        Uri uri = null;
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            } catch (Exception e1) {
                Log.e(TAG, "getUri: ", e1);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_location) {
            LocationListActivity.start(this);
        } else if (v.getId() == R.id.select_goods) {
            openGoodsSelect();
        } else if (v.getId() == R.id.save) {
            submit();
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.loc_arrow) {
            // The clear arrow resets the location to the no-location state with the default prompt
            // text.
            clearPoiSelection();
            setLocation(-1.0, -1.0, "添加位置");
        } else if (v.getId() == R.id.video) {
            showAlbumPopup();
        } else if (v.getId() == R.id.select_division) {
            showRegionPopup();
        }else if (v.getId() == R.id.goods_arrow){
            setGoods(null);
        }
    }


    @Override
    public void onDestroy() {
        // Removes any pending status poll so none runs after the activity is gone.
        handler.removeCallbacks(uploadPoller);
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    /**
     * Created on the thread that constructs the activity, so polls and their UI updates run on the
     * main looper.
     */
    public final Handler handler = new Handler();
    /**
     * Each run polls the video status and then reschedules itself 3 seconds later. The uploader is
     * built on the first run and its callbacks stop the polling. Status 2 marks the video as
     * finished, hiding the progress bar if the cover is also done, and an error stops the polling
     * without changing the flags.
     */
    public final Runnable uploadPoller = new Runnable() {
        @Override
        public void run() {
            if (videoUploader == null) {
                videoUploader = new VideoUploader(CircleSaveActivity.this, CircleSaveActivity.this, new VideoUploader.Callback() {
                    @Override
                    public void error(int code, String msg) {
                        handler.removeCallbacks(uploadPoller);
                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public void success(Files files) {
                        UrlCache.cache(files.getOldUrl());
                        if (files.getStatus() == 2) {
                            uploadingVideo = false;
                            if (!coverUploading) {
                                ToastUtil.show("上传完成");
                                uploadProgress.setVisibility(View.GONE);
                            }
                            handler.removeCallbacks(uploadPoller);
                        }
                    }
                });
            }
            videoUploader.poll(videoId, videoDivcol);
            // 继续轮询
            handler.postDelayed(this, 3000L);
        }

    };
}
