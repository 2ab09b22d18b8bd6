/*
 * Shows one floating icon for a FloatDigital entry and opens the entry's link when tapped. The
 * icon comes in one of three ways: APNG files are downloaded once and then reused from a path
 * cached in SharedPreferences, SVGA files are decoded from a URL into a separate SVGA view, and
 * anything else goes through ImageLoader. While the caller has marked it docked on a side, a tap
 * slides it back to 15dp from that edge instead of opening the link. Closing it, or an APNG
 * download failure, sets dismissed, and setVisibility then refuses to show it again.
 */
package com.selveno.bdarticles.view;

import storage.CacheDirs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.FloatDigital;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.router.AppRouter;

import image.ImageLoader;

import screen.ScreenUtil;

import download.DownloadHelper;
import download.DownloadCallback;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DigitalFloatView extends RelativeLayout {
    public Context context;

    public BaseImageView floatImage;
    public BaseImageView closeButton;
    public SVGAImageView svgaImage;
    /**
     * Set by callers; slideBack is the only code here that clears it, so while it stays true each
     * tap on the icon slides instead of navigating.
     */
    public boolean docked = false;
    /**
     * Which edge slideBack targets; when it is null neither animation runs, but docked is still
     * cleared.
     */
    public Side side;
    /**
     * Right-edge reference in pixels for slideBack, set through setMaxWith. Example: maxWidth
     * 1080, width 200 and dp2px(15) returning 45 give a target x of 835.
     */
    public int maxWidth;
    // 关闭事件
    public boolean dismissed = false;

    public enum Side {
        RIGHT,
        LEFT
    }

    public DigitalFloatView(Context context) {
        super(context);
        init(context);
    }

    public DigitalFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DigitalFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public final void init(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_float_digital, this);

        floatImage = view.findViewById(R.id.float_image);
        closeButton = view.findViewById(R.id.close);
        svgaImage = view.findViewById(R.id.svga);

        // Setting dismissed before hiding makes the setVisibility override block any later VISIBLE
        // request.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissed = true;
                setVisibility(View.GONE);
            }
        });
    }

    public void slideBack() {
        // Does nothing when the view is not docked or has been closed.
        if (docked && !dismissed) {
            if (side == Side.RIGHT) {
                animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(500)
                        .x(maxWidth - getWidth() - ScreenUtil.dp2px(context, 15.0F))
                        .start();

            } else if (side == Side.LEFT) {
                animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(500)
                        .x(ScreenUtil.dp2px(context, 15.0F))
                        .start();
            }
            // Cleared for either side so the next tap on the icon opens the link.
            docked = false;
        }
    }

    /**
     * 设置数据
     */
    public void setData(final FloatDigital data) {
        // Type 1 is handled as APNG, 2 as SVGA, and any other value as a plain image loaded into
        // floatImage.
        if (data.getPicType() == 1) {
            //加载APNG图片
            String digitalPngPath = data.getIcon();
            // Maps each icon URL to the absolute path of its downloaded file. loadDigitalPng
            // writes these entries.
            SharedPreferences editor = context.getApplicationContext().getSharedPreferences("digitalpng", 0);
            String fileName = editor.getString(digitalPngPath, "");
            // Downloads again when there is no entry or the cached file has been deleted.
            // Otherwise the APNG is decoded straight from disk.
            if (TextUtils.isEmpty(fileName) || !new File(fileName).exists()) {
                loadDigitalPng(digitalPngPath);
            } else {
                APNGDrawable apngDrawable = APNGDrawable.fromFile(fileName);
                floatImage.setImageDrawable(apngDrawable);
            }
        } else if (data.getPicType() == 2) {
            // 加载SVGA图片
            SVGAParser parser = new SVGAParser(context);
            try {
                URL url = new URL(data.getIcon());
                // Decoding is asynchronous. Success draws into svgaImage rather than floatImage,
                // and an error leaves it empty.
                parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable svgaDrawable =
                                new SVGADrawable(videoItem);
                        svgaImage.setImageDrawable(svgaDrawable);
                        svgaImage.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            ImageLoader.load(context, data.getIcon(), floatImage);
        }

        // Set in every branch. It replaces any earlier listener and captures this call's data for
        // the link.
        floatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (docked) {
                    slideBack();
                } else {
                    AppRouter.openLinkAuto(data.getLink(), context);
                }
            }
        });
    }

    /**
     * 设置最大的宽度
     */

    public void setMaxWith(int max) {
        this.maxWidth = max;
    }

    /**
     * 加载数字PNG图标
     */
    public final void loadDigitalPng(final String digitalPngPath) {
        // Saves into the "digitalpng" cache directory, and the result arrives through the callback
        // below.
        DownloadHelper.getInstance(context).download(digitalPngPath,
                CacheDirs.getDir(context, "digitalpng"),
                false,
                new DownloadCallback() {
                    @Override
                    public void onStart(long fileSize) {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // Only a File result is used; any other result type leaves the icon blank.
                        if (obj instanceof File) {
                            File file = (File) obj;
                            // Records the path under the icon URL so the next setData for the same
                            // URL skips the download.
                            SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("digitalpng", 0).edit();
                            editor.putString(digitalPngPath, file.getAbsolutePath());
                            editor.apply();
                            // Posted to the main looper because the drawable is applied to a view.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    APNGDrawable apngDrawable = APNGDrawable.fromFile(file.getAbsolutePath());
                                    floatImage.setImageDrawable(apngDrawable);
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgress(int progress, long speed, long fileSize) {

                    }

                    // Hides the icon for good: dismissed makes later VISIBLE calls no-ops.
                    @Override
                    public void onError(String msg) {
                        //加载失败直接隐藏该图标
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.GONE);
                            }
                        });
                        dismissed = true;
                    }
                });
    }

    @Override
    public void setVisibility(int visibility) {
        // Every show request passes through this check, including ones from outside this class.
        if (dismissed && visibility == View.VISIBLE) {
            // 关闭后不再显示
            return;
        }
        super.setVisibility(visibility);
    }
}
