/*
 * Shows one or more images full screen in a swipeable pager and lets the user save the current
 * image or open a QR code found in it. launch passes a current URL and an optional URL list as
 * extras. initViews reads them, and init builds the pager and selects the page whose URL matches.
 * Each page decodes a base64 data URL off the main thread or hands an http URL to the image
 * loader. The url field is replaced on every page change, and the long-press menu, QR decoding,
 * permission callback and download all act on that field rather than on the pressed view.
 */
package com.selveno.bdelements.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;
import com.github.chrisbanes.photoview.PhotoView;

import download.DownloadCallback;
import download.DownloadHelper;

import image.ImageLoader;

import image.Base64BitmapDecoder;

import io.reactivex.rxjava3.core.Observable;

import iothread.IoScheduler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import permission.PermissionUtils;

import popup.ActionPopupWindow;

import pub.devrel.easypermissions.EasyPermissions;

import qrcode.QrCodeDecoder;

import app.router.AppRouter;

import dispose.AutoDisposeHelper;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import mainthread.MainScheduler;

public class ImageViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * URL of the image being shown. It is set from the extras or saved state and replaced on each
     * page change, and it is what saving and QR decoding read.
     */
    public String url;
    /**
     * Every image in the pager, one page per entry. When no list is passed, init wraps url alone
     * into a one-entry array.
     */
    public String[] imageUrls;

    public BaseImageView backButton;
    public ViewPager viewPager;
    public RelativeLayout outLayout;

    /**
     * Builds one PhotoView per page and is also the click and long-click listener for all of them,
     * so a tap closes the viewer and a long press opens the action menu.
     */
    public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the view itself, because instantiateItem returns the same
            // PhotoView it adds to the container.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(ImageViewActivity.this);
            imageView.setBackgroundColor(0xFF000000);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String imgUrl = imageUrls[position];
            // A data URL such as data:image/png;base64,iVBOR... is split at commas, and index 1 is
            // the payload after the header. Decoding runs on the IO scheduler, the bitmap is set
            // on the main scheduler, and the subscription is bound to the activity lifecycle so it
            // is disposed along with it.
            if (imgUrl.startsWith("data:image/") && imgUrl.contains("base64,")) {
                Observable
                        .create(emitter -> emitter.onNext(Base64BitmapDecoder.decode(imgUrl.split(",")[1])))
                        .observeOn(MainScheduler.get())
                        .subscribeOn(IoScheduler.get())
                        .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(ImageViewActivity.this)))
                        .subscribe(o -> {
                            Bitmap bmp = (Bitmap) o;
                            // A failed decode yields null and leaves the black page empty.
                            if (bmp != null) {
                                imageView.setImageBitmap(bmp);
                            }
                        }, throwable -> Log.e(tag, "instantiateItem: ", throwable));
            } else if (imgUrl.startsWith("http")) {
                // Only URLs starting with http reach the loader; a URL with any other scheme
                // leaves the page blank.
                ImageLoader.load(ImageViewActivity.this, imageUrls[position], imageView);
            }

            imageView.setOnClickListener(this);
            imageView.setOnLongClickListener(this);

            // Added at full size; destroyItem removes this same view when the pager drops the
            // page.
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            ImageViewActivity.this.finish();
        }

        @Override
        public boolean onLongClick(View v) {
            ActionPopupWindow popupWindow;
            // The menu starts with the save action, and the QR action is appended later only if
            // decoding succeeds. The click handler dispatches by label text, so the labels added
            // here and the cases in the switch must match exactly.
            final List<String> actions = new ArrayList<>();
            actions.add("保存图片");
            popupWindow = new ActionPopupWindow(ImageViewActivity.this, actions, -1, -2);

            // One-element array so the decode thread can hand its result to the click lambda,
            // which needs an effectively final reference.
            final String[] qrCode = new String[]{null};
            // Decode a QR code from the current image off the main thread; offer the scan entry when one is found
            HandlerThread handlerThread = new HandlerThread("decode");
            // Each long press starts its own thread, and the quit in the finally block ends it
            // after its single message, whether decoding succeeded or threw.
            handlerThread.start();
            // handleMessage does not read the message code; the empty message only serves to run
            // the decode on this thread's looper.
            new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    try {
                        Bitmap bitmap;
                        // Decodes from the url field, which is the selected page, not from the
                        // pressed view. Http images are read here by opening the URL stream
                        // directly.
                        if (url.startsWith("data:image/") && url.contains("base64,")) {
                            bitmap = Base64BitmapDecoder.decode(url.split(",")[1]);
                        } else {
                            URL url1 = new URL(url);
                            try (InputStream in = url1.openStream()) {
                                bitmap = BitmapFactory.decodeStream(in);
                            }
                        }
                        String result = QrCodeDecoder.decode(bitmap);
                        qrCode[0] = result;
                        if (result != null) {
                            // View changes belong on the main thread, so the extra item is posted
                            // to the main looper.
                            new Handler(Looper.getMainLooper())
                                    .post(() -> popupWindow.addItem("识别图中二维码"));
                        }
                    } catch (Exception e) {
                        Log.e(tag, "handleMessage: ", e);
                    } finally {
                        handlerThread.quit();
                    }
                }
            }.sendEmptyMessage(3);

            popupWindow.setItemClickListener(position -> {
                String action = actions.get(position);
                switch (action) {
                    case "保存图片":
                        // An empty permission array means no runtime permission is needed, and the
                        // download starts at once. Otherwise permission is requested, and
                        // onPermissionsGranted resumes the download with the url current at that
                        // time.
                        String[] permission = PermissionUtils.getDownloadPermission();
                        if (permission.length > 0 && !EasyPermissions.hasPermissions(ImageViewActivity.this, permission)) {
                            EasyPermissions.requestPermissions(ImageViewActivity.this
                                    , "文件下载需要使用文件读写权限",
                                    69634, permission);
                        } else {
                            downloadImage(url);
                        }
                        popupWindow.dismiss();
                        break;
                    case "识别图中二维码":
                        // qrCode[0] is set here because this item is added only after a non-null
                        // decode result.
                        AppRouter.openLinkAuto(qrCode[0], ImageViewActivity.this);
                        popupWindow.dismiss();
                        break;
                    default:
                        popupWindow.dismiss();
                        break;
                }
            });
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return false;
        }
    }

    /**
     * Extras use the keys url and imgs that initViews reads. A non-Activity context has no task to
     * start into, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void launch(Context context, String url, String[] imgs) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("imgs", imgs);
        context.startActivity(intent);
    }

    /**
     * Base64 data URLs are decoded and saved on a new plain thread, and http URLs go through
     * DownloadHelper into the public Pictures directory. Any other URL does nothing.
     */
    private void downloadImage(String imgUrl){
        if(imgUrl.startsWith("data:image/") && imgUrl.contains("base64,")){
            new Thread(() -> saveDataImage(imgUrl))
                    .start();
        }else if (imgUrl.startsWith("http")) {
            DownloadHelper
                    .getInstance(this)
                    .download(imgUrl, this, Environment.DIRECTORY_PICTURES, new DownloadCallback() {

                        // Each callback posts its toast to the main looper so the UI is touched on
                        // the main thread.
                        @Override
                        public void onStart(long fileSize) {
                            new Handler(Looper.getMainLooper())
                                    .post(() -> ToastUtil.show("开始下载"));
                        }

                        @Override
                        public void onProgress(int progress, long current, long total) {

                        }

                        @Override
                        public void onSuccess(Object data) {
                            new Handler(Looper.getMainLooper())
                                    .post(() -> ToastUtil.show("下载完成，已保存至相册"));
                        }

                        @Override
                        public void onError(String message) {
                            new Handler(Looper.getMainLooper())
                                    .post(() -> ToastUtil.show(message));
                        }
                    });
        }
    }

    /**
     * Picks the page whose URL equals url, taking the last one if it appears more than once. For
     * imgs {a, b, a} and url a, the pager opens at index 2; with no match it opens at 0.
     */
    private void init() {
        if (imageUrls == null) {
            imageUrls = new String[1];
            imageUrls[0] = url;
        }
        int select = 0;
        for (int i = 0; i < imageUrls.length; i++) {
            if (url.equals(imageUrls[i])) {
                select = i;
            }
        }

        // The adapter is set first so that the selected index is within the page count when
        // setCurrentItem runs.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(select);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps url in step with the visible page for saving and QR decoding.
                url = imageUrls[position];
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_image_view);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        // These views must be found before initViews, which sets the back button listener and
        // fills the pager.
        backButton = findViewById(R.id.back_btn);
        viewPager = findViewById(R.id.view_pager);
        outLayout = findViewById(R.id.out);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            imageUrls = intent.getStringArrayExtra("imgs");
        }

        UserStore.init(this);

        backButton.setOnClickListener(this::onBackClicked);

        init();
    }

    private void onBackClicked(View e) {
        finish();
    }

    /**
     * Runs on the worker thread started by downloadImage. A URL starting with data:image/png is
     * saved as PNG and anything else as JPEG, under a file name made of the current time in
     * milliseconds plus the extension.
     */
    public final void saveDataImage(String dataUrl) {
        ToastUtil.show("开始下载");
        try {
            String fileName;
            Bitmap.CompressFormat format;
            if(dataUrl.startsWith("data:image/png")){
                fileName =  System.currentTimeMillis() + ".png";
                format = Bitmap.CompressFormat.PNG;
            } else {
                fileName = System.currentTimeMillis() + ".jpg";
                format = Bitmap.CompressFormat.JPEG;
            }

            Bitmap bitmap = Base64BitmapDecoder.decode(dataUrl.split(",")[1]);
            // A null bitmap, a null URI from saveBitmap or any exception all end in the same
            // failure toast.
            if(bitmap == null) {
                ToastUtil.show("下载失败");
                return;
            }

            Uri uri = DownloadHelper.saveBitmap(this, bitmap, fileName, format);
            if(uri == null) {
                ToastUtil.show("下载失败");
            } else {
                ToastUtil.show("下载完成，已保存至相册");
            }
        } catch (Exception e) {
            ToastUtil.show("下载失败");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes the save with whichever page is current when the grant arrives.
        downloadImage(url);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtil.show("下载已取消");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onTopInset(int top) {
        // Pushes the content below the top inset.
        outLayout.setPadding(0, top, 0, 0);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads back the keys written by onSaveInstanceState, which match the intent extra names.
        url = savedInstanceState.getString("url");
        imageUrls = savedInstanceState.getStringArray("imgs");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        // Both save overloads write the same two keys, whichever one the framework calls.
        outState.putString("url", url);
        outState.putStringArray("imgs", imageUrls);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("url", url);
        outState.putStringArray("imgs", imageUrls);
    }
}
