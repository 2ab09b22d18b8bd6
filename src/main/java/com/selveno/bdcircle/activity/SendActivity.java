/*
 * Screen for composing a post to a circle. The user picks the target circle from a drop-down list,
 * types a title (when startType is 0) and body text, and attaches images or one video from the
 * camera or a picker. The flow runs: start() builds the intent, initLayout() binds views, and
 * initViews() reads the extras, wires listeners, loads the circle list and integral tasks, and
 * applies the login gate. initData() opens the capture or picker for the startType, and
 * onActivityResult() feeds results into the grid. On submit, files are uploaded before sendPost()
 * sends the post, which finishes with RESULT_OK. The grid view holds the attached media and the
 * top select view holds the chosen circle; both are read at submit time.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import camera.CameraManager;
import camera.CameraMethods;
import camera.MediaType;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdcircle.views.DialogChoosePhoto;
import com.selveno.bdcircle.views.SendGridView;
import com.selveno.bdcircle.views.SendTopSelectView;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.selveno.fileselector.activity.ImageSelectActivity;

import circle.CircleConfig;

import app.router.AppRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import request.CircleListLoader;
import request.CirclePostSender;

import upload.FileUploader;
import upload.UploadCallbacks;

import account.AccountManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import screen.ScreenUtil;
import media.UriUtil;
import toast.ToastUtil;
import statusbar.StatusBarUtil;
import event.CircleRefreshEvent;
import callback.CircleListCallback;
import callback.ReportCallback;
import integral.IntegralReporter;

/**
 * Relies on the CheckLoginActivity hooks (initLayout, initViews, initData, onLoginChanged,
 * onFolded/onUnfolded, onTopInset) being called by the base class; this class only fills them in.
 */
public class SendActivity extends CheckLoginActivity {

    /**
     * Launch mode from the intent: 0 shows the title field and marks the post as long text; 1 to 6
     * each open a specific camera or picker mode right after login (see openMediaByType).
     */
    public int startType = 0;
    /**
     * Circle id passed in by the caller; used to preselect that circle in the list and as the id
     * in the refresh event after a successful post.
     */
    public String circleId;

    /**
     * Created lazily in getTopInfo and reused, so repeated calls only call load() again.
     */
    public CircleListLoader circleListLoader;
    /**
     * Created lazily on the first sendPost and reused; its callback is bound once, so later posts
     * share the same success and error handling.
     */
    public CirclePostSender circlePostSender;

    public final int initData = 9;

    //选择照片
    public DialogChoosePhoto choosePhotoDialog = null;
    /**
     * Single loading dialog reused for every upload stage; showLoading only swaps its message.
     */
    public CenterLoadingDialog loadingDialog;

    //获取需要做任务
    public List integralConfigs;

    //顶部返回按钮
    public ImageView backButton;

    //发布按钮
    public TextView rightText;

    //顶部布局可编辑标题
    public EditText titleEdit;

    //编辑内容
    public EditText contentEdit;

    //照片选器择
    public SendGridView gridView;

    //动态选择框
    public SendTopSelectView topSelectView;

    //标题部分
    public RelativeLayout titleBody;
    /**
     * Shows the selected circle's name; written by setTopText and onCircleSelected.
     */
    public TextView titleText;
    /**
     * Arrow icon that flips between down and up in toggleTopSelect to match the drop-down's
     * visibility.
     */
    public ImageView titleArrow;

    /**
     * Root container whose top padding is set in onTopInset, because initLayout makes the status
     * bar transparent.
     */
    public LinearLayout pageContainer;
    /**
     * May be null if CameraManager has no implementation, which is why every open() call below is
     * null-checked.
     */
    public CameraMethods cameraMethods;

    /**
     * Fetches the camera implementation once per activity instance from the CameraManager
     * singleton.
     */
    public SendActivity() {
        this.cameraMethods = CameraManager.getInstance().getCameraMethods();
    }

    public static void start(Context context, String circleId, int startType) {
        Intent intent = new Intent(context, SendActivity.class);
        // Starting an activity from a non-Activity context such as an application context needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("startType", startType);
        intent.putExtra("circleId", circleId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Views bound in initLayout are dereferenced below, so initLayout must already have run
        // before this method.
        startType = getIntent().getIntExtra("startType", 0);
        circleId = getIntent().getStringExtra("circleId");

        titleText.setText("");

        topSelectView.setListener(new SendTopSelectView.OnSendTopSelectListener() {
            @Override
            public void onSelectListener(CircleDetail circleDetail) {
                onCircleSelected(circleDetail);
            }
        });

        // Only startType 0 has a title; for other types the field is hidden and submitPost sends
        // an empty trimmed title.
        titleEdit.setVisibility(startType == 0 ? View.VISIBLE : View.GONE);

        //读取需要做的任务
        new IntegralDataLoader(this).load(6, new IntegralDataLoader.IntegralCallback() {

            @Override
            public void onLoaded(List list) {
                integralConfigs = list;
            }

            @Override
            public void error() {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });

        titleBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleBodyClick(view);
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightTextClick(view);
            }
        });

        gridView.setListener(new SendGridView.OnSendGridListener() {
            @Override
            public void addImage() {
                showChoosePhotoDialog();
            }
        });

        // Starts the asynchronous circle-list load; the title text and preselection are filled in
        // only when its callback returns.
        getTopInfo();

        // Login gate for logged-out users: with circles disabled every startType is redirected to
        // login, and with circles enabled only startType 0 may stay. onRestart re-checks the same
        // two conditions and closes the screen if they still hold.
        if (!AccountManager.getInstance(this).isLogin()) {
            if (!CircleConfig.getInstance().isEnabled()) {
                ToastUtil.show("");
                AppRouter.toLogin(this);
                return;
            }

            if(CircleConfig.getInstance().isEnabled() && startType != 0){
                ToastUtil.show("");
                AppRouter.toLogin(this);
            }
        }
    }

    @Override
    public void initLayout() {
        // Makes the status bar transparent so content draws under it; onTopInset then pushes the
        // content down by the inset.
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.asdk_activity_send_layout);

        backButton = findViewById(R.id.title_back);
        titleEdit = findViewById(R.id.s_edit_title);

        titleBody = findViewById(R.id.title_cbody);
        titleText = findViewById(R.id.title_content);
        titleArrow = findViewById(R.id.title_arrow);

        rightText = findViewById(R.id.title_rtxt);

        contentEdit = findViewById(R.id.s_edit);
        gridView = findViewById(R.id.send_grid_view);

        topSelectView = findViewById(R.id.top_select);

        pageContainer = findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Unfolded layout locks portrait and sizes the grid to the screen width minus a 40dp
        // margin. For example, on a 1080 px wide screen where dp2px returns 120, the grid gets 960
        // px.
        int containerWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dp2px(this, 40.0F);
        gridView.setGridWidth(containerWidth);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // In folded mode the screen height minus the same 40dp margin is used as the grid width,
        // while the orientation is left free to follow the sensor.
        int containerWidth = ScreenUtil.getScreenHeight(this) - ScreenUtil.dp2px(this, 40.0F);
        gridView.setGridWidth(containerWidth);
    }

    @Override
    public void initData() {
        // Runs the same logic as a login change, so a user who is already logged in gets the
        // camera or picker for startType as soon as data is initialised.
        onLoginChanged();
    }

    @Override
    public void onLoginChanged() {
        // Hides the grid (INVISIBLE keeps its space) while logged out. After login it shows the
        // grid and immediately opens the media source for startType.
        if (!AccountManager.getInstance(this).isLogin()) {
            this.gridView.setVisibility(View.INVISIBLE);
        } else {
            this.gridView.setVisibility(View.VISIBLE);
            openMediaByType();
        }
    }

    /**
     * Loads the user's circles into the drop-down and chooses the initial selection.
     */
    private void getTopInfo() {
        if (circleListLoader == null) {
            circleListLoader = new CircleListLoader(this, new CircleListCallback() {
                @Override
                public void onSuccess(List list) {
                    // The list is handed to the drop-down even when it is null or empty; title and
                    // selection are then left unset, and submitPost will report that no circle is
                    // selected.
                    topSelectView.setList(list);
                    if (list != null && list.size() != 0) {
                        // With no circleId from the caller, the first circle is preselected.
                        if (TextUtils.isEmpty(circleId)) {
                            setTopText((CircleDetail) list.get(0));
                            topSelectView.setSelect(0);
                        } else {
                            // flag stays true once the id has matched, so the last match wins.
                            // Example: with list [A, B, C] and circleId equal to C's id, steps 0
                            // and 1 select index 0, then step 2 selects index 2. With no match,
                            // index 0 ends selected.
                            boolean flag = false;
                            for (int i = 0; i < list.size(); i++) {
                                CircleDetail cd = (CircleDetail) list.get(i);
                                if (circleId.equals(cd.getId())) {
                                    setTopText(cd);
                                    topSelectView.setSelect(i);
                                    flag = true;
                                }
                                if (!flag) {
                                    setTopText((CircleDetail) list.get(0));
                                    topSelectView.setSelect(0);
                                }
                            }
                        }
                    }
                }

                @Override
                public void error(int i, String s) {
                    ToastUtil.show(s);
                }

                @Override
                public void finish() {

                }
            });
        }
        // Called on every getTopInfo, even when the loader already existed, so the list is fetched
        // again.
        this.circleListLoader.load();
    }

    private void setTopText(CircleDetail circleDetail) {
        this.titleText.setText(circleDetail.getName());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onTitleBodyClick(View view) {
        toggleTopSelect();
    }

    /**
     * Does nothing while logged out. The dialog is built once and on later calls only refreshed,
     * and show() is skipped if it is already visible.
     */
    private void showChoosePhotoDialog() {
        if (AccountManager.getInstance(this).isLogin()) {
            if (this.choosePhotoDialog == null) {
                this.choosePhotoDialog = new DialogChoosePhoto(this, true) {
                    @Override
                    public void onCamera() {
                        // Video capture (BOTH) is offered only for non-zero start types while the
                        // grid's file list has at most one entry; otherwise the camera is limited
                        // to still pictures.
                        if (gridView.getFileList().size() <= 1 && startType != 0) {
                            if (SendActivity.this.cameraMethods != null) {
                                SendActivity.this.cameraMethods.open(SendActivity.this, MediaType.BOTH, 15);
                            }
                        } else if (SendActivity.this.cameraMethods != null) {
                            SendActivity.this.cameraMethods.open(SendActivity.this, MediaType.PICTURE, 0);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onAlbum() {
                        // getLastCount is the number of slots still free in the grid and is passed
                        // to the picker as its maximum; at 0 the picker is not opened.
                        int i = gridView.getLastCount();
                        if(i == 0){
                            ToastUtil.show("已达到最大选择数");
                            return;
                        }

                        // The third argument is 1 when the grid already has more than one entry or
                        // startType is 0, and 0 otherwise, matching the camera rule above.
                        ImageSelectActivity.startPicker(
                                SendActivity.this, i,
                                gridView.getFileList().size() > 1  || startType == 0 ? 1 : 0
                        );
                    }
                };
            } else {
                choosePhotoDialog.refresh();
            }

            if (!this.choosePhotoDialog.isShowing()) {
                this.choosePhotoDialog.show();
            }
        }
    }

    /**
     * Can be called from any thread: the grid change is posted to the main looper because views
     * may only be touched on the UI thread. Null Uris are dropped.
     */
    public final void onPhotoUri(Uri uri) {
        if (uri != null) {
            new Handler(Looper.getMainLooper()).post(() -> setGridPhoto(uri));
        }
    }

    /**
     * Adds one image entry to the grid; must run on the main thread.
     */
    public final void setGridPhoto(Uri uri) {
        gridView.addImage(uri);
    }

    /**
     * Adds a video entry together with its cover image; must run on the main thread.
     */
    public final void setGridPhotoPair(Uri uri, Uri cover) {
        gridView.addVideo(uri, cover);
    }

    /**
     * Same main-thread hop as onPhotoUri, for a video and its cover. Only the video Uri is checked
     * for null, so the cover may still be null here.
     */
    public final void onMediaUri(Uri uri, Uri cover) {
        if (uri != null) {
            new Handler(Looper.getMainLooper()).post(() -> setGridPhotoPair(uri, cover));
        }
    }


    /**
     * Drop-down listener: updates the title text and closes the list. The selection itself stays
     * inside topSelectView, where submitPost reads it.
     */
    public final void onCircleSelected(CircleDetail circleDetail) {
        titleText.setText(circleDetail.getName());
        topSelectView.hide();
    }

    public final void onRightTextClick(View view) {
       submitPost();
    }

    /**
     * Validates the input, then picks one of three upload paths by the grid contents: a single
     * type-1 item (video), a single type-2 item (posted without media), or everything else as
     * images.
     */
    public void submitPost() {
        final CircleDetail selectDetail = topSelectView.getSelect();
        if (selectDetail == null) {
            ToastUtil.show("");
        } else {
            // The title is read even when the field is hidden; it is then whatever text the field
            // holds, trimmed.
            String title = titleEdit.getText().toString().trim();

            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("");
                return;
            }
            final List<SendGridView.SendGridItem> list = gridView.getFileList();
            // Type 1 in a single-item list is treated as a video with an optional separate cover.
            if (list.size() == 1 && list.get(0).type == 1) {
                final Uri videoUri = list.get(0).uri;
                final Uri coverUri = list.get(0).cover;
                // A video item without a Uri is posted with text only.
                if (videoUri == null) {
                    sendPost(title, content, null, null, null, null, null);
                    return;
                }
                showLoading("正在上传视频...");
                // Index 0 marks the video upload as done and index 1 marks the cover upload as
                // done; the post is sent only from whichever callback sees both set to 1.
                final int[] completeFlag = {0, 0};
                final String[] urls = {null, null};
                // Holds the video message string from the upload response, sent as videoMsg.
                final String[] covers = new String[1];
                FileUploader.UploadCallback videoCallback = new FileUploader.UploadCallback() {
                    @Override
                    public void callback(Files files) {
                        completeFlag[0] = 1;
                        urls[0] = files.getUrl();
                        covers[0] = files.getVideoMsg();
                        if (completeFlag[0] == 1 && completeFlag[1] == 1) {
                            // If no separately uploaded cover URL exists, the cover URL returned
                            // with the video upload itself (getMcover) is used instead.
                            sendPost(title, content, null, null, urls[0], urls[1] == null ? files.getMcover() : urls[1], covers[0]);
                        }
                    }

                    @Override
                    public void error(int i, String msg) {
                        ToastUtil.show(msg);
                        dismissLoading();
                    }

                    @Override
                    public void finish() {
                        // Releases this callback from UploadCallbacks once the upload ends,
                        // whether it succeeded or failed.
                        UploadCallbacks.release(this);
                    }
                };
                FileUploader.uploadUri(videoUri, this, videoCallback);
                // A missing cover, or one that is the same Uri object as the video, needs no
                // second upload, so its flag is set to done at once.
                if (coverUri == null || coverUri == videoUri) {
                    completeFlag[1] = 1;
                } else {
                    FileUploader.uploadUri(coverUri, this, new FileUploader.UploadCallback() {
                        @Override
                        public void callback(Files files) {
                            completeFlag[1] = 1;
                            urls[1] = files.getUrl();
                            if (completeFlag[0] == 1 && completeFlag[1] == 1) {
                                sendPost(title, content, null, null, urls[0], urls[1], covers[0]);
                            }
                        }

                        @Override
                        public void error(int i, String msg) {
                            ToastUtil.show(msg);
                            // 封面上传失败时仍按完成处理，视频回调会改用默认封面
                            completeFlag[1] = 1;
                            if (completeFlag[0] == 1 && completeFlag[1] == 1) {
                                sendPost(title, content, null, null, urls[0], urls[1], covers[0]);
                            }
                        }

                        @Override
                        public void finish() {
                            // Deletes the local cover file after its upload ends, whether it
                            // succeeded or not.
                            UriUtil.delete(SendActivity.this, coverUri);
                        }
                    });
                }
            } else if (list.size() == 1 && list.get(0).type == 2) {
                // Type 2 as the only item sends the post without any media fields.
                sendPost(title, content, null, null,
                        null, null, null);
            } else {
                // Image path: every image is uploaded in parallel. URLs are joined into a
                // comma-separated string and each size is added as an entry in a JSON array, both
                // in the order the callbacks arrive.
                showLoading("正在上传图片...");
                final int[] completeCount = {0};
                final StringBuilder builder = new StringBuilder();
                final JSONArray msgArray = new JSONArray();

                for (SendGridView.SendGridItem item : list) {
                    // The first item that is not an image or has no Uri is counted as done and
                    // ends the loop, so no uploads are started for any items after it.
                    if (item.type != 0 || item.uri == null) {
                        completeCount[0]++;
                        break;
                    }
                    FileUploader.uploadUri(item.uri, this, new FileUploader.UploadCallback() {
                        @Override
                        public void callback(Files files) {
                            // Each URL is prefixed with a comma and the first one is stripped by
                            // substring(1). Example: uploads u1, u2, u3 build ",u1,u2,u3", which
                            // is sent as "u1,u2,u3".
                            builder.append(",").append(files.getUrl());
                            JSONObject object = new JSONObject();
                            try {
                                object.put("width", files.getImgWidth());
                                object.put("height", files.getImgHeight());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            msgArray.put(object);
                            // The count is compared before it is incremented. With three images,
                            // the third callback sees 2, and 2 + 1 == 3 triggers sendPost.
                            if (completeCount[0] + 1 == list.size()) {
                                sendPost(title, content, builder.substring(1), msgArray.toString(),
                                        null, null, null);
                            }
                            completeCount[0] = completeCount[0] + 1;
                        }

                        @Override
                        public void error(int i, String msg) {
                            ToastUtil.show(msg);
                            dismissLoading();
                        }

                        @Override
                        public void finish() {
                            UploadCallbacks.release(this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the post parameters for the currently selected circle and sends them. Null media
     * arguments leave those fields unset for a text-only post.
     */
    public void sendPost(String title, String content, String images, String imgMsg, String video, String videoCover, String videoMsg) {
        showLoading("");
        if (circlePostSender == null) {
            circlePostSender = new CirclePostSender(this, new ReportCallback() {
                @Override
                public void onSuccess() {
                    //通知刷新
                    EventBus.getDefault().post(new CircleRefreshEvent(circleId));

                    // On success every loaded integral task is reported once. If the task list
                    // never loaded (error or still pending), nothing is reported.
                    dismissLoading();
                    //上报积分任务
                    if (integralConfigs != null && integralConfigs.size() > 0) {
                        for (Object o : integralConfigs) {
                            IntegralConfig config = (IntegralConfig) o;
                            IntegralReporter.report(SendActivity.this, config.getId(), null, null);
                        }
                    }

                    ToastUtil.show("");
                    // RESULT_OK tells the calling screen that a post was published before this
                    // screen closes.
                    SendActivity.this.setResult(RESULT_OK);
                    SendActivity.this.finish();
                }


                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    // Runs after success as well as after error, so the loading dialog is
                    // dismissed on both paths.
                    dismissLoading();
                    ToastUtil.show("");
                }
            });
        }

        // submitPost has already rejected a null selection, so select is non-null on that path.
        // The local circleId shadows the field: the post goes to the selected circle, while the
        // refresh event above uses the field from the intent.
        CircleDetail select = topSelectView.getSelect();
        String circleId = select.getId();

        SendCircleParam param = new SendCircleParam();
        param.setCircleId(circleId);
        param.setTitle(title);
        param.setContent(content);
        param.setImg(images);
        param.setVideo(video);
        param.setVideoCover(videoCover);
        // Long-text flag is 1 only for startType 0, the mode that shows the title field.
        param.setLongText(startType == 0 ? 1 : 0);
        param.setVideoMsg(videoMsg);
        param.setImgMsg(imgMsg);

        circlePostSender.send(param);
    }

    /**
     * The first call builds the dialog with the message; later calls reuse it and only change the
     * text before showing it again.
     */
    public final void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(this)
                    .setMessage(text)
                    .create();
        } else {
            loadingDialog.setMessage(text);
        }
        loadingDialog.show();
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public final Uri getUriFromPath(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            try {
                return FileProvider.getUriForFile(this,
                        CircleConfig.getInstance().getApplicationId() + ".provider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return Uri.fromFile(file);
        }
        return null;
    }

    /**
     * Handles results from the camera and from the image picker and adds them to the grid. When a
     * capture or pick returns nothing while the grid is still empty, the screen closes, since it
     * was opened only to add that media.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CameraMethods.REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK && data != null) {
                // dataType 1 means the camera returned file paths as strings, which are turned
                // into Uris here; any other value means it returned Uri parcelables directly.
                int coverType = data.getIntExtra("dataType", 0);
                int type = data.getIntExtra("type", 0);
                Uri uri = null;
                Uri cover = null;
                if (coverType == 1) {
                    String path = data.getStringExtra("uri");
                    String mcover = data.getStringExtra("cover");
                    if (path != null) {
                        uri = getUriFromPath(path);
                    }
                    if (mcover != null) {
                        cover = getUriFromPath(mcover);
                    }
                } else {
                    uri = data.getParcelableExtra("uri");
                    cover = data.getParcelableExtra("cover");
                }
                if (uri != null) {
                    // type 0 is a still photo; any other type is a video, and its cover falls back
                    // to a frame taken by UriUtil.getVideoCover when the camera gave none.
                    if (type == 0) {
                        onPhotoUri(uri);
                    } else {
                        if (cover != null) {
                            onMediaUri(uri, cover);
                        } else {
                            onMediaUri(uri, UriUtil.getVideoCover(this, uri));
                        }
                    }
                } else if (!gridView.hasFiles()) {
                    finish();
                }
            } else if (!gridView.hasFiles()) {
                finish();
            }
        } else if (requestCode == ImageSelectActivity.REQUEST_SELECT) {
            if (resultCode == RESULT_OK && data != null) {
                int mediaType = data.getIntExtra("type", 0);
                // Picker type 1 returns a list of image Uris; any other type returns a single
                // video Uri whose cover is taken from the video.
                if (mediaType == 1) {
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_selects");
                    gridView.addImages(uris);
                } else {
                    Uri uri = data.getParcelableExtra("image_selects");
                    Uri re = UriUtil.getVideoCover(this, uri);
                    gridView.addVideo(uri, re);
                }
            } else if (!gridView.hasFiles()) {
                finish();
            }
        }
    }

    /**
     * Shows or hides the circle drop-down depending on its current visibility and flips the arrow
     * icon to match.
     */
    public void toggleTopSelect() {
        if (topSelectView.getVisibility() == View.VISIBLE) {
            topSelectView.hide();
            titleArrow.setImageResource(R.drawable.asdk_ic_down_black);
        } else {
            topSelectView.show();
            titleArrow.setImageResource(R.drawable.asdk_ic_up_black);
        }
    }

    /**
     * Re-runs the login gate from initViews when the user comes back, for example after leaving
     * for the login screen without logging in. Disabled circles close the screen for any
     * startType, and enabled circles close it for every startType except 0.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if(!CircleConfig.getInstance().isEnabled() && !AccountManager.getInstance(SendActivity.this).isLogin()){
            this.finish();
        }

        if (CircleConfig.getInstance().isEnabled() && startType != 0 && !AccountManager.getInstance(SendActivity.this).isLogin()) {
            this.finish();
        }
    }

    /**
     * Maps startType to the first media source: 1 opens the photo camera, 2 video recording, 3
     * both, and 4 to 6 open ImageSelectActivity in different modes. 0 and any other value open
     * nothing.
     */
    public final void openMediaByType() {
        switch (startType) {
            case 1:
                if(cameraMethods != null) {
                    cameraMethods.open(this, MediaType.PICTURE, 0);
                }
                break;
            case 2:
                if(cameraMethods != null) {
                    cameraMethods.open(this, MediaType.RECORD, 15);
                }
                break;
            case 3:
                if(cameraMethods != null) {
                    cameraMethods.open(this, MediaType.BOTH, 15);
                }
                break;
            case 4:
                ImageSelectActivity.startPicker(this, 9, 1);
                break;
            case 5:
                ImageSelectActivity.start(this, 2);
                break;
            case 6:
                ImageSelectActivity.startPicker(this, 9, 0);
                break;
            default:
        }
    }

    @Override
    public void onTopInset(int top) {
        // Only the top padding is applied; the other sides are reset to 0.
        pageContainer.setPadding(0, top, 0, 0);
    }
}
