/*
 * A WebView that sets up its browser settings, turns page downloads and long-presses on images
 * into user prompts, and shares touch scrolling with a container two levels up. A download has two
 * stages. First, onDownloadStart or the "保存图片" menu item stores url, fileName and downloadPending
 * in fields and passes a directory name to the DownloadDirectoryListener. Then startDownload,
 * called with a directory, reads those fields back. downloadPending picks how a finished download
 * is reported: a dialog offering to open the file, or just a toast.
 */
package com.selveno.webview;

import fileutil.FileOpenHelper;
import fileutil.WebStorageDirs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.router.AppRouter;

import com.selveno.bdviews.dialog.MyAlertDialog;


import image.Base64BitmapDecoder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import popup.ActionPopupWindow;

import toast.ToastUtil;

import network.NetworkStateChecker;
import qrcode.QrCodeDecoder;

import download.DownloadHelper;

public class MyWebView extends WebView implements View.OnLongClickListener
{
    /**
     * Read once when the class loads; init uses it for its API-level checks.
     */
    public static final int sdkVersion= Build.VERSION.SDK_INT;
    public Context context;
    /**
     * Passed to AppRouter.openLinkBatch along with the tapped URL when viewing an image; null
     * until setImages is called.
     */
    public String[] images;
    //标记是否已滚动到了水平方向的边缘
    public boolean canScrollLeft;
    /**
     * Gets a directory name when the user confirms a download; if it is null, confirming does
     * nothing.
     */
    public DownloadDirectoryListener webListener;
    //下载地址
    public String url;
    //文件名
    public String fileName;
    /**
     * true for downloads from onDownloadStart, which end in an open-file dialog; false when set
     * through setDownload from the image menu, which ends in a toast.
     */
    public boolean downloadPending;
    public MyAlertDialog dialog;

    /**
     * Callback used to continue a download. Its argument is always an Environment.DIRECTORY_*
     * name: DOWNLOADS for page downloads, PICTURES for saved images.
     */
    public interface DownloadDirectoryListener
    {
        void onDownloadDirectory(String directory);
    }

    /**
     * All three constructors call the same init after the superclass constructor, so each
     * inflation path gets the same settings.
     */
    public MyWebView(Context context)
    {
        super(context);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * final because the constructors call it, so a subclass cannot override it while the object is
     * only half built.
     */
    public final void init(Context context)
    {
        this.context =context;
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            settings.setEnableSmoothTransition(true);
        }
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Mixed content mode exists only from API 21. ALWAYS_ALLOW lets HTTPS pages load HTTP
            // subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动播放策略
        settings.setMediaPlaybackRequiresUserGesture(false);
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //是否支持屏幕缩放
        settings.setSupportZoom(true);
        //是否使用内置缩放
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowContentAccess(true);
        //渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //从网络获取网页数据
        settings.setBlockNetworkLoads(false);
        //启用数据库
        settings.setDatabaseEnabled(true);
        //启用地理定位
        settings.setGeolocationEnabled(true);
        //是否显示缩放按钮
        settings.setDisplayZoomControls(false);
        //支持插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置数据库路径
        settings.setDatabasePath(WebStorageDirs.getDatabaseDir(context));
        //设置定位路径文件
        settings.setGeolocationDatabasePath(WebStorageDirs.getDir(context, "geolocation"));
        //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //是否允许网页访问本地文件
        settings.setAllowFileAccess(true);
        //是否允许通过file url加载的Javascript读取其他本地文件
        settings.setAllowFileAccessFromFileURLs(false);
        //是否允许通过file url加载的Javascript读取全部资源（包括文件，http，https）
        settings.setAllowUniversalAccessFromFileURLs(false);
        // The cache mode is chosen once, here. If online, normal caching is used. If offline,
        // cached copies are used even when stale. It is not updated if connectivity changes later.
        if (NetworkStateChecker.isNetworkAvailable(context.getApplicationContext()))
        {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else
        {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //添加标识
        String userAgentString = settings.getUserAgentString();
        // Adds a suffix to the default user agent instead of replacing it, so pages still see the
        // normal browser string.
        settings.setUserAgentString(userAgentString + "; lnyun/android");
        //Cookie设置
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView, which is why this view is passed in.
        cookieManager.setAcceptThirdPartyCookies(this, true);

        // Page download requests go to onDownloadStart. Nothing here reads contentLength.
        this.setDownloadListener((String url, String userAgent, String contentDisposition, String mimetype, long contentLength) ->
        {
            onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        });
        // Long presses go to onLongClick below, which handles images only.
        this.setOnLongClickListener(this);
        //WebView加速
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
    }

    /*******************************************************************************
     * 文件下载相关
     * 描述：Dialog下载操作
     ******************************************************************************/
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        if(getContext() == null)
            return;
        //文件名
        fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // Saved for startDownload. A second request before the user confirms overwrites url and
        // fileName.
        this.url = url;
        downloadPending = true;
        dialog = new MyAlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否下载文件\n" + fileName + "？")
                .setPositiveButton("是", (View v) ->
                {
                    // Confirming only hands DIRECTORY_DOWNLOADS to the listener. The transfer
                    // itself starts only if startDownload is called afterwards.
                    if (webListener != null)
                    {
                        webListener.onDownloadDirectory(Environment.DIRECTORY_DOWNLOADS);
                    }
                })
                .setNegativeButton("否", (View v) ->
                {

                }).create();
        dialog.show();
    }

    /**
     * Reads url and fileName from the fields, so setDownload or onDownloadStart must run first. A
     * data:image base64 URL is decoded on a new thread. A URL starting with "http" (which also
     * covers https) goes to DownloadHelper. Any other scheme is ignored without a message.
     */
    public void startDownload(String directory)
    {
        if(url.startsWith("data:image/") && url.contains("base64,"))
        {
            ToastUtil.show("开始下载");
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Bitmap.CompressFormat format;
                        if (url.startsWith("data:image/png"))
                        {
                            // The stored name is replaced by a timestamp name. For example,
                            // "data:image/png;base64,..." becomes "<millis>.png", and any other
                            // data:image type is saved as JPEG with ".jpg".
                            fileName=System.currentTimeMillis() + ".png";
                            format= Bitmap.CompressFormat.PNG;
                        } else
                        {
                            fileName=System.currentTimeMillis() + ".jpg";
                            format= Bitmap.CompressFormat.JPEG;
                        }

                        // split(",")[1] is the text after the first comma. That is the base64
                        // payload, because base64 text contains no commas.
                        Bitmap bitmap = Base64BitmapDecoder.decode(url.split(",")[1]);
                        if (bitmap == null)
                        {
                            showToast("下载失败");
                            return;
                        }
                        // A null Uri means the save failed. On success the Uri is reported with
                        // isImage true.
                        Uri imageUri = DownloadHelper.saveBitmap(context,bitmap, fileName,format);
                        if (imageUri == null)
                        {
                            showToast("下载失败");
                            return;
                        }
                        // This code runs on the worker thread, so completion is posted to the main
                        // looper before any dialog or toast is shown.
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MyWebView.this.notifyDownloadComplete(imageUri, true);
                            }
                        });
                    } catch (Exception e)
                    {
                        // Decode, save or split errors all end in the same toast. showToast
                        // switches to the main thread first.
                        showToast("下载失败");
                    }
                }
            }).start();
            return;
        }
        if(url.startsWith("http"))
        {
            DownloadHelper.getInstance(context).download(url,fileName,context,directory,new DownloadHelper.DownloadProgressListener()
            {
                @Override
                public void onDownloadProgress(long process, File file)
                {

                }

                @Override
                public void onDownloadFinish(Uri uri)
                {
                    // The "http" path always passes isImage false, so its toast names the download
                    // directory.
                    notifyDownloadComplete(uri,false);
                }

                @Override
                public void onDownloadFailed() {
                    showToast("下载失败");
                }

                @Override
                public void onDownloadPending(File file) {
                    // DownloadHelper can report a File instead of a Uri. That case goes to the
                    // File-based variant.
                    notifyFileDownloadComplete(file,false);
                }
            });
        }
    }

    /**
     * If downloadPending is true, a dialog asks whether to open the Uri. Otherwise a toast is
     * shown, and isImage picks its text. Example: a base64 image saved from the long-press menu
     * has downloadPending false and isImage true, so the toast says "已保存至相册".
     */
    public final void notifyDownloadComplete(Uri uri, boolean isImage)
    {
        if (downloadPending)
        {
            if (getContext() == null)
                return;
            new MyAlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("下载完成，是否查看？")
                    .setPositiveButton("是", new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            //打开文件
                            FileOpenHelper.openUri(uri, context);
                        }
                    })
                    .setNegativeButton("否", new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    }).create().show();
        } else
        {
            if (isImage)
                ToastUtil.show("下载完成，已保存至相册");
            else
                ToastUtil.show("下载完成，已保存至download目录");
        }
    }

    /**
     * Same choice as notifyDownloadComplete, but opens a File through FileOpenHelper.openFile.
     */
    public final void notifyFileDownloadComplete(File file, boolean isImage)
    {
        if (downloadPending)
        {
            if (getContext() == null)
                return;
            new MyAlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("下载完成，是否查看？")
                    .setPositiveButton("是", new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            //打开文件
                            FileOpenHelper.openFile(context, file);
                        }
                    })
                    .setNegativeButton("否", new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    }).create().show();
        } else
        {
            if (isImage)
                ToastUtil.show("下载完成，已保存至相册");
            else
                ToastUtil.show("下载完成，已保存至download目录");
        }
    }

    /**
     * Posts to the main looper so worker threads, such as the image save thread, can show a toast.
     */
    public final void showToast(String msg)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                ToastUtil.show(msg);
            }
        });
    }
    /*******************************************************************************
     * 长按操作
     * 描述：
     ******************************************************************************/
    @Override
    public boolean onLongClick(View v)
    {
        // The hit test describes the element under the most recent touch.
        HitTestResult result = this.getHitTestResult();
        int type = result.getType();
        // Only images and linked images are handled. Returning false elsewhere leaves the long
        // press to default handling.
        if(type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
        {
            final String extra = result.getExtra();
            final List<String> lists = new ArrayList<>();
            lists.add("查看图片");
            lists.add("保存图片");
            // Casts context to Activity, so the view must be created with an Activity context.
            final ActionPopupWindow popup = new ActionPopupWindow((Activity) context, lists, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A one-element array lets the decode thread and the click lambda share the QR text,
            // since lambdas can capture only effectively final locals.
            final String[] msg={null};
            // Each long press starts its own thread. The finally block below quits it after the
            // single message is handled.
            HandlerThread ht = new HandlerThread("decode");
            ht.start();
            Handler sendHandler = new Handler(ht.getLooper())
            {
                @Override
                public void handleMessage(Message msg1)
                {
                    super.handleMessage(msg1);
                    try
                    {
                        final Bitmap bmp;
                        // Data URLs are decoded locally. Any other URL is fetched on this
                        // background thread, because Android does not allow network access on the
                        // main thread.
                        if(extra.startsWith("data:image/") && extra.contains("base64,"))
                        {
                            bmp = Base64BitmapDecoder.decode(extra.split(",")[1]);
                        }
                        else
                        {
                            URL url = new URL(extra);
                            //从网络上获取图片
                            try (InputStream is = url.openStream())
                            {
                                // 图片解码
                                bmp = BitmapFactory.decodeStream(is);
                            }
                        }
                        // A null result means no QR code was found, and the menu keeps its two
                        // items.
                        msg[0]= QrCodeDecoder.decode(bmp);
                        if(msg[0]!=null)
                            new Handler(Looper.getMainLooper()).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Popup changes are made on the main thread. If the user picks
                                    // an item before decoding ends, this item appears too late to
                                    // be used.
                                    popup.addItem("识别图中二维码");
                                }
                            });
                    }catch (Exception e)
                    {
                        // Fetch or decode errors are only logged, and the popup works without the
                        // QR item.
                        e.printStackTrace();
                    }
                    finally
                    {
                        ht.quit();
                    }
                }
            };
            // handleMessage does not read the message's what value; any message starts the decode
            // once.
            sendHandler.sendEmptyMessage(0x03);

            popup.setItemClickListener((int position)->
            {
                // Items are matched by their text, not by position, because the QR item is added
                // later and at an unknown time.
                String select_item = lists.get(position);
                switch(select_item)
                {
                    case "查看图片":
                        AppRouter.openLinkBatch(context, extra, images);
                        popup.dismiss();
                        break;
                    case "保存图片":
                        // Query is stripped, then the last path segment and its last dot-part are
                        // kept. Example: ".../a/pic.png?x=1" gives "pic.png", so the suffix is
                        // "png". ".../a/img" has no dot, so the suffix is empty and becomes "jpg".
                        String path=extra.contains("?")?extra.substring(0,extra.indexOf('?')):extra;
                        path=path.substring(path.lastIndexOf('/')+1);
                        String[] sp=path.split("\\.");
                        String suffix=sp.length>1?sp[sp.length-1]:"";
                        if(suffix.contains("?"))
                        {
                            suffix=suffix.split("\\?")[0];
                        }
                        if("".equals(suffix))
                        {
                            suffix="jpg";
                        }

                        //判断权限
                        MyWebView.this.setDownload(extra,System.currentTimeMillis()+"."+suffix,false);
                        if (webListener != null)
                            webListener.onDownloadDirectory(Environment.DIRECTORY_PICTURES);
                        popup.dismiss();
                        break;
                    case "识别图中二维码":
                        //网址解析,跳转页面
                        AppRouter.openLinkAuto(msg[0],context);
                        popup.dismiss();
                        break;
                    default:
                        popup.dismiss();
                        break;
                }
            });
            // Shown at the bottom of the Activity's decor view, so the popup does not depend on
            // where this view sits.
            popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // Returning true consumes the long press, so no other long-press handling runs.
            return true;
        }
        return false;
    }


    /*******************************************************************************
     * 滑动相关
     * 描述：解决手势冲突的问题
     ******************************************************************************/
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedX is true when horizontal scrolling hit the left or right edge of the content.
        canScrollLeft=clampedX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // One-finger gestures are shared with the container. Multi-finger gestures such as pinch
        // zoom stay with the WebView.
        int count = event.getPointerCount();
        if(count==1)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                // Each new gesture starts as "not at an edge" until an overscroll reports
                // clamping.
                canScrollLeft =false;
                //解除父容器对事件的拦截
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
                case MotionEvent.ACTION_MOVE:
                    // While scrolling has not reached an edge, the grandparent may not take the
                    // move. Once onOverScrolled reports clamping, it can take the horizontal
                    // swipe.
                    boolean isCurrentLeft = !canScrollLeft;
                    //未滚动到边缘时禁止父容器拦截事件
                    getParent().getParent().requestDisallowInterceptTouchEvent(isCurrentLeft);
                    break;
                default:
                //允许父容器拦截事件
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }else
        {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The event always reaches WebView handling as well, whatever was decided above.
        return super.onTouchEvent(event);
    }

    /**
     * Opens the image with the same image list the long-press "查看图片" item uses.
     */
    public void openImage(String url)
    {
        AppRouter.openLinkBatch(context, url, images);
    }
    /*******************************************************************************
     * 图片保存相关
     * 描述：
     ******************************************************************************/
    public void setImages(String[] images)
    {
        // The array reference is stored as is; later changes made by the caller are also seen
        // here.
        this.images=images;
    }

    /**
     * Sets the fields startDownload reads. Passing false means completion is reported by toast.
     */
    public void setDownload(String url,String fileName,boolean downloadPending)
    {
        this.url=url;
        this.fileName=fileName;
        this.downloadPending=downloadPending;
    }

    /*******************************************************************************
     * 文件相关
     * 描述：
     ******************************************************************************/
    public void setWebListener(DownloadDirectoryListener webListener)
    {
        // Replaces any earlier listener. Passing null stops confirmed downloads from going
        // further.
        this.webListener = webListener;
    }

}
