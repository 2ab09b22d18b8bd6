package com.selveno.tools.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop frame of a fixed aspect ratio on it; dragging
 * moves the frame. {@link #getCroppedBitmap(int, int)} cuts out what the frame covers.
 */
public class CropImageView extends View {
    /** When the rule-of-thirds lines show in the frame. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /** A crop's outcome: the cropped picture's Uri, or the error that stopped it. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean touching;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutFrame();
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = Math.max(1, x);
        aspectY = Math.max(1, y);
        layoutFrame();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /** Fits the picture into the view and the largest frame of the ratio into the picture, centred. */
    private void layoutFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float fw = w;
        float fh = fw * aspectY / aspectX;
        if (fh > h) {
            fh = h;
            fw = fh * aspectX / aspectY;
        }
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
                canvas.drawLine(frame.left, y, frame.right, y, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, event.getX() - lastX));
                float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, event.getY() - lastY));
                frame.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                touching = false;
                break;
        }
        invalidate();
        return true;
    }

    /** What the frame covers, scaled to width x height px (the frame's own size when either is 0). */
    public Bitmap getCroppedBitmap(int width, int height) {
        if (bitmap == null) {
            return null;
        }
        if (imageRect.isEmpty()) {
            layoutFrame();
        }
        float scale = imageRect.isEmpty() ? 1f : bitmap.getWidth() / imageRect.width();
        Rect source = new Rect(
                Math.max(0, Math.round((frame.left - imageRect.left) * scale)),
                Math.max(0, Math.round((frame.top - imageRect.top) * scale)),
                Math.min(bitmap.getWidth(), Math.round((frame.right - imageRect.left) * scale)),
                Math.min(bitmap.getHeight(), Math.round((frame.bottom - imageRect.top) * scale)));
        if (imageRect.isEmpty() || source.isEmpty()) {
            source.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        int outW = width > 0 ? width : source.width();
        int outH = height > 0 ? height : source.height();
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, source, new Rect(0, 0, outW, outH), null);
        return out;
    }
}
