package image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads remote and local images into ImageViews through Glide. Placeholders show while loading and
 * the error drawable when the load fails; corner radii are in pixels unless the method says dp.
 * Loads for an activity that is already destroyed are skipped.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView view) {
        if (usable(context)) {
            Glide.with(context).load(url).into(view);
        }
    }

    /** The placeholder also stands in when the load fails. */
    public static void load(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder, placeholder);
    }

    public static void load(Context context, String url, ImageView view, int placeholder, int error) {
        if (usable(context)) {
            Glide.with(context).load(url)
                    .apply(new RequestOptions().placeholder(placeholder).error(error))
                    .into(view);
        }
    }

    /** Loads a local image, e.g. a picked or cropped photo. */
    public static void load(Context context, Uri uri, ImageView view, int placeholder, int error) {
        if (usable(context)) {
            Glide.with(context).load(uri)
                    .apply(new RequestOptions().placeholder(placeholder).error(error))
                    .into(view);
        }
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        if (usable(context)) {
            Glide.with(context).load(resId).into(view);
        }
    }

    /** Crops the image to fill the view and rounds all four corners by radius pixels. */
    public static void loadRounded(Context context, String url, ImageView view, int placeholder, int radius) {
        if (usable(context)) {
            RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
            options = radius > 0 ? options.transform(new CenterCrop(), new RoundedCorners(radius))
                    : options.transform(new CenterCrop());
            Glide.with(context).load(url).apply(options).into(view);
        }
    }

    /** Rounds only the corners whose flag is set (top left, top right, bottom left, bottom right). */
    public static void loadRounded(Context context, String url, ImageView view, int placeholder, int radius,
                                   boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        if (usable(context)) {
            GranularRoundedCorners corners = new GranularRoundedCorners(topLeft ? radius : 0, topRight ? radius : 0,
                    bottomRight ? radius : 0, bottomLeft ? radius : 0);
            Glide.with(context).load(url)
                    .apply(new RequestOptions().placeholder(placeholder).error(placeholder)
                            .transform(new CenterCrop(), corners))
                    .into(view);
        }
    }

    /** As loadRounded, with the radius given in dp. */
    public static void loadRoundedDp(Context context, String url, ImageView view, int placeholder, int radiusDp) {
        float density = context.getResources().getDisplayMetrics().density;
        loadRounded(context, url, view, placeholder, Math.round(radiusDp * density));
    }

    public static void loadCircle(Context context, String url, ImageView view) {
        if (usable(context)) {
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
        }
    }

    public static void loadCircle(Context context, String url, ImageView view, int placeholder, int error) {
        if (usable(context)) {
            Glide.with(context).load(url)
                    .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(error))
                    .into(view);
        }
    }

    private static boolean usable(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }
}
