/*
 * Shows the logged-in user's stored profile and lets them change the avatar and sex here, or open
 * separate editors for name, phone and signature. The avatar path runs from a bottom popup to a
 * permission check, then to the camera or gallery, then to the system crop screen, which writes
 * into a new MediaStore entry. That image is decoded, uploaded, and the returned URL is sent to
 * the server through the presenter. The fields user, captureUri, imageUri and popupWindow carry
 * state between these asynchronous result callbacks, so each step reads what the step before it
 * stored. Sex changes skip the upload and go straight to the same update call.
 */
package com.selveno.bdprofile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import image.ImageLoader;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import presenter.ProfilePresenter;

import permission.PermissionUtils;

import upload.FileUploader;
import upload.UploadCallbacks;

import popup.ActionPopupWindow;

import app.router.AppRouter;

import callback.LoadCallback;

import toast.ToastUtil;

import statusbar.StatusBarUtil;

import settings.AppSettingsIntent;

import dialog.LoadingDialog;

import crypto.CryptoUtils;

public class UserProfileActivity extends NeedLoginActivity implements View.OnClickListener {

    public final static String TAG = UserProfileActivity.class.getName();
    /**
     * Records the code of the last permission check: 0 means camera and 1 means gallery, the same
     * values checkPermissions and onPermissionResult branch on.
     */
    public int permissionRequestCode = 0;

    public CircleImageView headpicView;
    public TextView nameView;
    public TextView sexView;
    public TextView signatureView;
    public TextView phoneView;
    public RelativeLayout headpicEditLayout;
    public RelativeLayout nameEditLayout;
    public RelativeLayout sexEditLayout;
    public RelativeLayout signatureEditLayout;
    public RelativeLayout phoneEditLayout;
    public BaseImageView backButton;
    public ActionPopupWindow popupWindow;
    /**
     * Profile loaded from UserSave by refreshUserInfo; the sex and avatar handlers change it in
     * place before pushUserUpdate copies it.
     */
    public User user;
    public ProfilePresenter profilePresenter;
    /**
     * Output location handed to the camera, kept so onCameraResult can crop it once the camera
     * returns.
     */
    public Uri captureUri;
    /**
     * MediaStore entry created by cropImage as the crop output, read back by onCropResult.
     */
    public Uri imageUri;
    public LinearLayout pageOut;
    private LoadingDialog loadingDialog;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, since Android refuses to start
     * an activity from such a context without it.
     */
    public static void launch(@NonNull final Context context) {
        Intent starter = new Intent(context, UserProfileActivity.class);
        if (!(context instanceof Activity)){
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Reloads the saved user and fills every view; with no saved user it routes to login and
     * leaves the views unchanged.
     */
    public final void refreshUserInfo() {
        user = UserSave.getUser(this);
        if (null==user){
            AppRouter.toLogin(this);
            return;
        }
        String photo = user.getPhoto();
        ImageLoader.load(this,photo,headpicView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        nameView.setText(user.getName());
        // A sex value of 0 shows the male label and any other value shows the female label.
        sexView.setText(0==user.getSex()? "男":"女");
        signatureView.setText(user.getAutograph());
        // The stored phone is encrypted, so it is decrypted before masking.
        String phone = CryptoUtils.decrypt(user.getPhone());
        //手机号中间四位用*代替
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three and last four characters: "12345678901" becomes "123****8901".
            phoneView.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        }
    }

    @Override
    public void onTopInset(int topInset) {
        // Pushes the page content below the top inset, because the status bar is made transparent
        // in initLayout.
        pageOut.setPadding(0, topInset, 0, 0);
    }

    @Override
    public void initViews() {
        // Uses the views looked up in initLayout, so it relies on initLayout having run first.
        refreshUserInfo();
        nameEditLayout.setOnClickListener(this);
        headpicEditLayout.setOnClickListener(this);
        sexEditLayout.setOnClickListener(this);
        phoneEditLayout.setOnClickListener(this);
        signatureEditLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The presenter reports update results here; only errors are visible to the user, as a
        // toast.
        profilePresenter = new ProfilePresenter(this, this, new LoadCallback() {
            @Override
            public void success(Object object) {
                handleUser((User)object);
            }

            public void handleUser(User user) {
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

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_user_profile);
        StatusBarUtil.setTransparent(this);
        // Sets the status bar colour from the views module's transparent colour resource, so page
        // content shows through behind it.
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        headpicView = findViewById(R.id.headpic);
        nameView = findViewById(R.id.name);
        sexView = findViewById(R.id.sex);
        signatureView = findViewById(R.id.signature);
        phoneView = findViewById(R.id.phone);
        headpicEditLayout = findViewById(R.id.headpic_edit);
        nameEditLayout = findViewById(R.id.name_edit);
        sexEditLayout = findViewById(R.id.sex_edit);
        signatureEditLayout = findViewById(R.id.signature_edit);
        phoneEditLayout = findViewById(R.id.phone_edit);
        backButton = findViewById(R.id.back_btn);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        // Locks to portrait while unfolded and allows any sensor orientation while folded.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void loadAfterLogin() {
        // Re-reads the saved user after a login, so the screen shows the newly logged-in account.
        refreshUserInfo();
    }

    /**
     * Dims the window to 60% opacity while the avatar choices are shown; the dismiss listener
     * restores it.
     */
    public final void showAvatarDialog() {
        List<String> selectList = new ArrayList<>();
        selectList.add("拍摄");
        selectList.add("从相册选择");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        popupWindow = new ActionPopupWindow(this, selectList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(this::restoreWindowAlpha);
        // The chosen index is mapped back to its label, and onAvatarOptionSelected branches on
        // that text, not on the position.
        popupWindow.setItemClickListener(index -> onAvatarOptionSelected(selectList, index));
    }

    public final void showSexDialog() {
        List<String> selectList = new ArrayList<>();
        selectList.add("男");
        selectList.add("女");
        popupWindow = new ActionPopupWindow(this, selectList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(this::restoreWindowAlphaAfterSexDismiss);
        popupWindow.setItemClickListener(index -> onSexSelected(selectList, index));
    }

    /**
     * With an empty array it returns at once and nothing is launched. If every permission is
     * already held, it goes straight to the camera (code 0) or the gallery (any other code).
     * Otherwise it shows an explanation dialog alongside the system prompt and continues in
     * onPermissionResult.
     */
    public final void checkPermissions(String[] permissions,int requestCode, final String rollBackMessage) {
        if (permissions.length == 0) return; // 没有需要检查的权限时直接返回
        boolean isGranted = PermissionUtils.hasPermissions(permissions, this);
        this.permissionRequestCode = requestCode;
        if (!isGranted) {
            final String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            // The dialog stays up while the system prompt is shown and is dismissed when the
            // result arrives.
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setTitle(appName+"需要申请权限");
            loadingDialog.setMessage(appName+rollBackMessage);
            loadingDialog.show();
            requestPermissions(permissions, (result) ->
                    onPermissionResult(permissions, requestCode, appName, rollBackMessage, result)
            );
        } else {
            if (requestCode == 0) {
                takePhoto();
            } else {
                pickFromGallery();
            }
        }
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses the explanation dialog on the main thread, then re-checks the permissions instead
     * of reading the result map.
     */
    public final void onPermissionResult(String[] permissions, int requestCode, final String appName, final String rollBackMessage, Map<String, Boolean> result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::dismissLoadingDialog);
        boolean isPermissionGranted = PermissionUtils.hasPermissions(permissions, this);
        // 相册请求时，部分照片访问权限也可继续
        boolean hasPartialImagePermission = (requestCode == 1 && (
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED));
        if (isPermissionGranted || hasPartialImagePermission) {
            if (requestCode == 0) {
                takePhoto();
            } else {
                pickFromGallery();
            }
        } else {
            // If the user chose not to be asked again, the only way forward is the system
            // settings, so a dialog offers to open them; otherwise a cancel toast is shown.
            if (PermissionUtils.isPermanentlyDenied(permissions, this)) {
                showPermissionSettingsDialog(appName+rollBackMessage);
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> ToastUtil.show("已取消更换头像"));
            }
        }
    }

    public final void openAppSettings(View button) {
        Intent intent = AppSettingsIntent.create(this);
        startActivity(intent);
    }

    public final void onAvatarOptionSelected(List<String> selectList, int index) {
        if ("拍摄".equals(selectList.get(index))) {
            // Camera uses request code 0 and needs only the CAMERA permission.
            checkPermissions(new String[]{Manifest.permission.CAMERA},
                    0,
                    "需申请相机权限以便您能通过拍照上传更换头像。拒绝或取消授权不影响使用其他服务"
            );
        } else {
            String[] permissions;
            // The gallery permission set depends on API level: 34+ asks for full and user-selected
            // image access, 33 asks for READ_MEDIA_IMAGES, and older versions ask for
            // READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                };
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            checkPermissions(
                    permissions,
                    1,
                    "需申请相册读取权限以便您能通过选择本地文件上传更换头像。拒绝或取消授权不影响使用其他服务"
            );
        }
        // Closes the popup right after starting the permission flow; its dismiss listener restores
        // the window alpha.
        popupWindow.dismiss();
    }

    public final void onSexSelected(List<String> selectList, int index) {
        // The label updates at once, but the server is only called when the stored value actually
        // changes, so picking the current sex sends nothing.
        sexView.setText(selectList.get(index));
       if ("男".equals(selectList.get(index))){
           if (user.getSex()!=0){
               user.setSex(0);
               pushUserUpdate();
           }
        }else {
           if (user.getSex()!=1){
               user.setSex(1);
               pushUserUpdate();
           }
        }
        popupWindow.dismiss();
    }

    public final void pickFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        // Only a RESULT_OK result with returned data goes on to cropping; a cancelled pick ends
        // the flow silently.
        launchActivity(pickIntent, (result) -> onGalleryResult(result));
    }

    public final void onGalleryResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            // This local imageUri shadows the field; it is the picked content Uri, and cropImage
            // later fills the field with the crop output.
            Uri imageUri = result.getData().getData();
            cropImage(imageUri);
        }
    }

    private void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to a file in the app-specific pictures directory, named by the current
        // time in milliseconds.
        String appDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
        String newFileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir + newFileName);
        // 获取文件的URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureUri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".provider", file);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 需要授予URI临时访问权限
        } else {
            captureUri = Uri.fromFile(file);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        launchActivity(cameraIntent, (result) -> onCameraResult(result));
    }

    public final void onCameraResult(ActivityResult result) {
        // The camera writes to captureUri, so the result intent's data isn't used; a cancelled
        // capture stops here.
        if (result.getResultCode() == RESULT_OK) {
            cropImage(captureUri);
        }
    }

    /**
     * Asks the system crop activity for a square 150×150 JPEG. The output goes to a fresh
     * MediaStore row, so the result can be read back through the ContentResolver.
     */
    private void cropImage(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        //关闭人脸识别
        intent.putExtra("noFaceDetection", true);
        // The inserted row's Uri becomes this.imageUri. It is set before the crop launches because
        // onCropResult reads that field.
        Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        long dateTaken = System.currentTimeMillis();
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
        values.put(MediaStore.Images.ImageColumns.IS_PRIVATE, 1);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, dateTaken+"");//设置图片名称
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.TITLE, "图片");
        // For Android10 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH only exists from API 29, so earlier versions keep the MediaStore
            // default location.
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        this.imageUri = getContentResolver().insert(externalUri, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        launchActivity(intent, (result) -> onCropResult(result));
    }

    public final void onCropResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Decodes the cropped image, starts the upload, and shows the local image right away,
            // before the server confirms it. A missing entry or a close failure is only logged.
            try (InputStream inputStream = this.getContentResolver().openInputStream(imageUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                uploadAvatar(bitmap);
                ImageLoader.load(this,imageUri,headpicView, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "file not found", e);
            } catch (IOException e) {
                Log.e(TAG, "stream close failed", e);
            }
        }
    }

    private void uploadAvatar(Bitmap bitmap) {
        // Only a successful upload changes user.photo; the new URL is then sent through
        // pushUserUpdate. Errors are shown as a toast.
        FileUploader.uploadImage(bitmap, this, new FileUploader.UploadCallback() {
           @Override
            public void callback(Files files) {
                String fileUrl = files.getUrl();
                user.setPhoto(fileUrl);
                pushUserUpdate();
            }

            @Override
            public void finish() {
                // Releases this callback once the upload ends.
                UploadCallbacks.release(this);
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Sends a new User holding only the id, signature, birthday, photo, sex and name; other
     * fields, such as the phone, are not copied into the request.
     */
    private void pushUserUpdate() {
        User userToPut = new User();
        userToPut.setId(user.getId());
        userToPut.setAutograph(user.getAutograph());
        userToPut.setBirthday(user.getBirthday());
        userToPut.setPhoto(user.getPhoto());
        userToPut.setSex(user.getSex());
        userToPut.setName(user.getName());
        userToPut.setBirthday(user.getBirthday());
        profilePresenter.updateUser(userToPut);
    }

    @Override
    public void onClick(View view) {
        // Chooses the action by the clicked view's id; the ids match the layouts that initViews
        // registered this listener on.
        int id = view.getId();
        if (id == R.id.name_edit) {
            // Opens the name editor with the code 1 and the current name.
            UserInfoEditActivity.launch(this, 1, user.getName(), (result) -> {
            });
        } else if (id == R.id.headpic_edit) {
            showAvatarDialog();
        } else if (id == R.id.sex_edit) {
            showSexDialog();
        } else if (id == R.id.phone_edit) {
            UserPhoneEditActivity.launchForResult(this, (result) -> {
            });
        } else if (id == R.id.signature_edit) {
            UserSignEditActivity.launch(this, user.getAutograph());
        } else if (id == R.id.back_btn) {
            finish();
        }
    }

    /**
     * Sets the window back to full opacity after the avatar popup dimmed it to 0.6.
     */
    public final void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Sets the window to full opacity when the sex popup closes, even though showSexDialog does
     * not dim it.
     */
    public final void restoreWindowAlphaAfterSexDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * The positive button opens this app's system settings page so the user can grant the
     * permission there; the negative button just closes the dialog.
     */
    public void showPermissionSettingsDialog(String message) {
        MyAlertDialog alertDialog = new MyAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", this::openAppSettings)
                .setNegativeButton("取消", (button) -> {
                })
                .create();
        alertDialog.show();
    }
}
