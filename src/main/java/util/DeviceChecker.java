/*
 * Guesses whether the app runs on an emulator or on a rooted device by reading Build fields and
 * probing fixed file paths. Any single match decides.
 */
package util;

import android.os.Build;

import java.io.File;

/**
 * Device checks for the base screen: emulator (by the build properties emulator images carry) and
 * root (su binaries or root-manager apps on the usual paths, or a build signed with test keys).
 */
public final class DeviceChecker {

    /**
     * The last two entries are root-manager app packages, not su binaries.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su", "/system/app/Superuser.apk",
            "/system/app/SuperSU.apk"
    };

    private DeviceChecker() {
    }

    public static boolean isEmulator() {
        // lower turns null Build fields into "", so no check can throw, and an empty value matches
        // none of them.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        // One hit is enough; for example, HARDWARE "ranchu" alone returns true.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || product.contains("sdk_gphone")
                || product.equals("google_sdk")
                || product.equals("sdk")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox");
    }

    public static boolean isRoot() {
        // Test-keys builds return before any file is probed.
        if (lower(Build.TAGS).contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // exists can be false when the app may not read a directory, so a hidden su is not
            // found.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
