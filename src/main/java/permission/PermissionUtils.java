package permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Runtime permission checks and the app's own record of which prompts were already shown.
 */
public final class PermissionUtils {
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String PREFS = "permission_requests";
    /** MIUI's app-op for starting activities from the background. */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    private PermissionUtils() {
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system asks to explain at least one of the permissions before asking again. */
    public static boolean shouldShowRationale(String[] permissions, Activity activity) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * After a denied request: true when a permission is still missing and the system will not ask
     * for it again, so only the settings screen can grant it.
     */
    public static boolean isPermanentlyDenied(String[] permissions, Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Records that the prompt stored under key was shown and refused. */
    public static void markRequested(String key, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }

    /** False once markRequested was called for key: the app then does not prompt again. */
    public static boolean shouldRequest(String key, Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * The permissions a download into shared storage needs: none from Android 10 on, where
     * downloads and MediaStore need no permission; write access before.
     */
    public static String[] getDownloadPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[0];
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Whether the app may open screens from the background. Only MIUI restricts this, through its
     * own app-op; other systems allow it.
     */
    public static boolean isPopupAllowed(Activity activity) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Binder.getCallingUid(),
                    activity.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return true;
        }
    }
}
