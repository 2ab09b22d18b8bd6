package storage;

import android.content.Context;

import java.io.File;

/**
 * Named subdirectories of the app's cache directory (e.g. "headbg" for the home header image).
 */
public class CacheDirs {

    /** The directory, created when missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getApplicationContext().getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}
