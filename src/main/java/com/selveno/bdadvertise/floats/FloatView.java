/*
 * Floating advertisement view that shows one of three kinds of image from a FloatAdvertise: an
 * animated PNG cached on disk, an SVGA animation, or an image passed to ImageLoader. It opens the
 * advert's link on tap and can be docked half off the left or right screen edge and later
 * restored. setData has to run before dock, because it wires the slide animators' listeners with
 * margins computed at that moment. The close button either shrinks and moves the view toward a
 * corner target and then notifies the OnDismissListener, or marks the view closed and hides it.
 * Once closed, the setVisibility override stops the view from becoming visible again.
 */
package com.selveno.bdadvertise.floats;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import storage.CacheDirs;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdadvertise.R;
import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import screen.ScreenUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import download.DownloadCallback;
import download.DownloadHelper;

public class FloatView extends RelativeLayout {

  public BaseImageView imageView;
  public BaseImageView closeButton;
  public Context context;
  /**
   * True from dock until restoreDock; it blocks a second dock and makes an image tap restore the
   * view instead of opening the link.
   */
  public boolean docked = false;
  /**
   * Set by the close button or a load failure and never cleared here; while true, VISIBLE requests
   * are ignored.
   */
  public boolean closed = false;
  public OnDismissListener listener;
  /**
   * Left and top captured when docking starts; the slide animators interpolate the left margin
   * from startX and keep the top at startY.
   */
  public int startX;
  public int startY;
  public int screenWidth;
  public int screenHeight;
  /**
   * When 1, dock and restoreDock do nothing, and the close button resets it to 0 and runs
   * slideToAlign instead of hiding.
   */
  public int showType = 0;
  /**
   * Chooses the vertical target in slideToAlign: 1 near the top, 2 the middle formula, anything
   * else near the bottom.
   */
  public int alignType = 0;
  public Side side;//贴附边
  /**
   * Shared animators started by dock; setData adds their update listeners through initAnimators.
   */
  public final ValueAnimator leftAnimator = ValueAnimator.ofFloat(0, 1);
  public final ValueAnimator rightAnimator = ValueAnimator.ofFloat(0, 1);
  public SVGAImageView svgaView;

  public FloatView(Context context) {
    super(context);
    initView(context);
  }

  public FloatView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initAnimators() {
    int margin = ScreenUtil.dp2px(context, 12);
    setupAnimator(leftAnimator, animation -> updateLeftSlide(margin, animation));
    // Fixed when setData runs: the left margin that puts the right edge 12dp inside the screen.
    // With screenWidth 1080, width 200 and 12dp at 36px, it is 844.
    int rightMargin = screenWidth - getWidth() - ScreenUtil.dp2px(context, 12);
    setupAnimator(rightAnimator, animation -> updateRightSlide(rightMargin, animation));
  }

  public final void setupAnimator(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
    animator.setDuration(100);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.addUpdateListener(updateListener);
  }

  public final void updateLeftSlide(int margin, ValueAnimator animation) {
    float value = (float) animation.getAnimatedValue();
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
    // Linear move of the left margin; with startX 500, margin 36 and value 0.5 it is 500 + (36 −
    // 500) × 0.5 = 268. On the final frame the view then animates x to −width/2, leaving half of
    // it off the left edge.
    params.setMargins((int) (startX + (margin - startX) * value), startY, 0, 0);
    setLayoutParams(params);
    if (value == 1) {
      animate().setInterpolator(new DecelerateInterpolator())
          .setDuration(500)
          .x(-getWidth() / 2f)
          .start();
    }
  }

  public final void updateRightSlide(int margin, ValueAnimator animation) {
    float value = (float) animation.getAnimatedValue();
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
    params.setMargins((int) (startX + (margin - startX) * value), startY, 0, 0);
    setLayoutParams(params);
    if (value == 1) {
      // Puts the view's centre on the right edge; a width of 200 on a 1080 screen gives 980.
      float x = screenWidth - getWidth() / 2f;
      animate().setInterpolator(new DecelerateInterpolator())
          .setDuration(500)
          .x(x)
          .start();
    }
  }

  public final void slideToAlign() {
    // Without a known screen size no target can be computed.
    if (screenHeight == 0 || screenWidth == 0) {
      return;
    }
    int targetY;
    if (alignType == 1) {
      targetY = ScreenUtil.dp2px(getContext(), 50);
    } else if (alignType == 2) {
      // With screenHeight 2000 and 72dp at 216px this is (2000 − 216) / 2 = 892.
      targetY = (screenHeight - ScreenUtil.dp2px(getContext(), 72) - 0) / 2;
    } else {
      targetY = screenHeight - ScreenUtil.dp2px(getContext(), 132);
    }

    // The horizontal target is the same for every alignType: 84dp in from the right edge.
    int targetX = screenWidth - ScreenUtil.dp2px(context, 84);
    int y = getTop();
    int x = getLeft();
    ValueAnimator becomePanelAnimator = ValueAnimator.ofFloat(0, 1);
    becomePanelAnimator.setDuration(500);
    becomePanelAnimator.setInterpolator(new DecelerateInterpolator());
    becomePanelAnimator.addUpdateListener(animation -> applySlideFrame(x, targetX, y, targetY, animation));
    becomePanelAnimator.start();
  }

  public final void applySlideFrame(int x, int targetX, int y, int targetY, ValueAnimator animation) {
    float value = (float) animation.getAnimatedValue();
    // Shrinks from 3× to normal size as value goes 0→1; at value 0.25 the scale is 2.5.
    float scale = 3 - 2 * value;

    setScaleX(scale);
    setScaleY(scale);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
    // Both margins interpolate linearly from the start position captured in slideToAlign to the
    // target.
    params.setMargins((int) (x + (targetX - x) * value), (int) (y + (targetY - y) * value), 0, 0);
    setLayoutParams(params);

    // Fires once, on the final frame, after the view has reached its target.
    if (value == 1.0f && listener != null) {
      listener.onDismiss();
    }
  }

  public final void initView(Context context) {
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.view_float, this);
    imageView = findViewById(R.id.float_image);
    closeButton = findViewById(R.id.close);
    svgaView = findViewById(R.id.svga);
    closeButton.setOnClickListener(this::onCloseClick);
    // Starts from the display metrics; setScreenSize can replace these later.
    setScreenSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
  }

  public final void onCloseClick(View view) {
    if (showType == 1) {
      showType = 0;
      slideToAlign();
    } else {
      closed = true;
      setVisibility(GONE);
    }
  }

  public final void onImageClick(FloatAdvertise floatAdvertise, View view) {
    // While docked, a tap brings the view back instead of following the link.
    if (docked) {
      restoreDock();
    } else {
      AppRouter.openLinkAuto(floatAdvertise.getLink(), context);
    }
  }

  public void setData(FloatAdvertise floatAdvertise) {
      alignType = floatAdvertise.getAlignType();
      // Runs on every setData call, so the right-side target margin uses the width the view has at
      // that moment.
      initAnimators();
    if (floatAdvertise.getPicType()==1) {
      String url=floatAdvertise.getPic();
      // For picType 1 the downloaded file path is cached per URL; an empty stored path counts as a
      // miss, as does a stored file that is gone, and triggers a download.
      SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("floatpng", Context.MODE_PRIVATE);
      String path = preferences.getString(url, "");
      if (TextUtils.isEmpty(path) || !new File(path).exists()) {
        loadPng(url);
      } else {
        //加载本地
        APNGDrawable drawable = APNGDrawable.fromFile(path);
        imageView.setImageDrawable(drawable);
      }
    }else if (floatAdvertise.getPicType()==2){
      SVGAParser svgaParser = new SVGAParser(context);
      try {
        // Parse errors hide the view as the PNG path does; a malformed URL is only logged and the
        // SVGA view stays empty.
        svgaParser.decodeFromURL(new URL(floatAdvertise.getPic()), new SVGAParser.ParseCompletion() {
          @Override
          public void onComplete(SVGAVideoEntity videoItem) {
            SVGADrawable drawable = new SVGADrawable(videoItem);
            svgaView.setImageDrawable(drawable);
            svgaView.startAnimation();
          }

          @Override
          public void onError() {
            new Handler(Looper.getMainLooper()).post(() -> FloatView.this.setVisibility(GONE));
            // Marks the view closed so any later request to show it is ignored.
            closed = true;
          }
        });
      } catch (MalformedURLException e) {
        Log.e("FloatView", "setData: ", e);
      }
    } else {
      // Any picType other than 1 or 2 is handed to ImageLoader as a plain image.
      ImageLoader.load(context, floatAdvertise.getPic(), imageView);
    }
    imageView.setOnClickListener(view -> {
      onImageClick(floatAdvertise, view);
    });
    // Has no effect if the view was already closed.
    setVisibility(VISIBLE);
  }

  public final void loadPng(String pic) {
    // Files are saved under the "floatpng" cache directory, matching the preferences file name
    // used as the URL→path map.
    DownloadHelper.getInstance(context).download(pic, CacheDirs.getDir(context, "floatpng"), false, new DownloadCallback() {

      @Override
      public void onStart(long totalLen) {

      }

      @Override
      public void onProgress(int percent, long totalReadLen, long totalLen) {

      }

      @Override
      public void onSuccess(Object object) {
        // Only File results are stored and shown; any other result leaves the image empty.
        if (object instanceof File) {
          File f = (File) object;
          SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("floatpng", Context.MODE_PRIVATE).edit();
          // Stores the URL→path entry that the next setData with the same URL reads to skip
          // downloading.
          editor.putString(pic, f.getAbsolutePath());
          editor.apply();
          // The drawable is set on the main thread, whatever thread delivers this callback.
          new Handler(Looper.getMainLooper()).post(() -> showApng(f));
        }
      }

      @Override
      public void onError(String errorMsg) {
        new Handler(Looper.getMainLooper()).post(() -> hideView());
        closed = true;
      }

      public final void showApng(File f) {
        APNGDrawable drawable = APNGDrawable.fromFile(f.getAbsolutePath());
        imageView.setImageDrawable(drawable);
      }

      public final void hideView() {
        FloatView.this.setVisibility(GONE);
      }
    });
  }

  public void setListener(OnDismissListener listener) {
    this.listener = listener;
  }

  public void setShowType(int showType) {
    this.showType = showType;
  }

  @Override
  public void setVisibility(int visibility) {
    // Any request to show the view once it is closed is dropped; hiding still works.
    if (closed && visibility == VISIBLE) {
      return;
    }
    super.setVisibility(visibility);
  }

  public void setScreenSize(int width, int height) {
    this.screenWidth = width;
    this.screenHeight = height;
  }

  public void dock(Side side) {
    // Does nothing while docked, before the screen size is known, or when showType is 1.
    if (docked || screenWidth == 0 || showType == 1) {
      return;
    }
    // Record the current position
    startX = getLeft();
    startY = getTop();
    this.side = side;
    // Slide towards the given side
    if (side == Side.RIGHT) {
      rightAnimator.start();
    } else if (side == Side.LEFT) {
      leftAnimator.start();
    }

    // Set even when side matches neither value, in which case no animator runs.
    docked = true;
  }

  public void restoreDock() {
    // Does nothing unless docked, and also not when closed, before the screen size is known, or
    // when showType is 1.
    if (!docked || closed || screenWidth == 0 || showType == 1) {
      return;
    }
    startX = getLeft();
    startY = getTop();

    // Move back in from the docked side
    if (side == Side.RIGHT) {
      // Returns the view to 12dp inside the right edge, the same spot rightAnimator starts its
      // slide toward.
      float x = screenWidth - getWidth() - ScreenUtil.dp2px(context, 12f);
      animate().setInterpolator(new DecelerateInterpolator())
          .setDuration(500)
          .x(x)
          .start();
    } else if (side == Side.LEFT) {
      float x = ScreenUtil.dp2px(context, 12f);
      animate().setInterpolator(new DecelerateInterpolator())
          .setDuration(500)
          .x(x)
          .start();
    }
    // Cleared even when side matches neither branch and the view does not move.
    docked = false;
  }

  public enum Side {
    RIGHT, LEFT;


    public static Side[] getValues() {
      // Returns a new array on each call, in declaration order.
      return new Side[]{Side.RIGHT, Side.LEFT};
    }
  }

  /**
   * Called from applySlideFrame when the slide started by slideToAlign reaches its last frame.
   */
  public interface OnDismissListener {
    void onDismiss();
  }
}
