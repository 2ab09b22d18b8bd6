package floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.app.R;

import fiction.FictionPlayer;
import image.ImageLoader;

/**
 * The floating window that keeps a channel playing after its page is left: a small overlay with
 * the channel's cover and name and a close button. It needs the overlay permission; closing it
 * stops the app-wide player and tells app.router.PlayerManager's callback.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private View window;
    private WindowManager windowManager;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        return window != null;
    }

    /** Shows (or updates) the window; false when the overlay permission is missing. */
    public boolean show(Context context, String title, String cover) {
        Context app = context.getApplicationContext();
        if (!Settings.canDrawOverlays(app)) {
            return false;
        }
        if (window == null) {
            windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            window = LayoutInflater.from(app).inflate(R.layout.view_live_float_window, null);
            window.findViewById(R.id.float_close).setOnClickListener(v -> close(app));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.BOTTOM;
            windowManager.addView(window, params);
        }
        ((TextView) window.findViewById(R.id.float_title)).setText(title);
        ImageLoader.load(app, cover, (ImageView) window.findViewById(R.id.float_cover), R.drawable.bg_gray);
        return true;
    }

    /** Removes the window; playback goes on. */
    public void dismiss() {
        if (window != null) {
            windowManager.removeView(window);
            window = null;
        }
    }

    /** The close button: stops playback, removes the window and reports the player closed. */
    public void close(Context context) {
        FictionPlayer.get(context).stop();
        dismiss();
        app.router.PlayerManager.getInstance().notifyClosed(context);
    }
}
