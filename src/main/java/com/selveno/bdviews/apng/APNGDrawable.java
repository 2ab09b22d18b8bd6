package com.selveno.bdviews.apng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import loader.AssetFileSource;

/**
 * Shows an animated PNG (APNG) from the app's assets or a file. It draws the file's default image
 * (the still frame every PNG reader shows), scaled to its bounds; an unreadable file draws
 * nothing.
 */
public class APNGDrawable extends Drawable {
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private APNGDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The first frame of the source's image (nothing drawn when it can't be read). */
    public APNGDrawable(AssetFileSource source) {
        this(decode(source));
    }

    private static Bitmap decode(AssetFileSource source) {
        try (InputStream in = source.open()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static APNGDrawable fromAsset(Context context, String assetName) {
        return new APNGDrawable(new AssetFileSource(context, assetName));
    }

    public static APNGDrawable fromFile(String path) {
        return new APNGDrawable(BitmapFactory.decodeFile(path));
    }

    /** Frees the decoded image; the drawable draws nothing after. */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
