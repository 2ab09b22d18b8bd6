package fileutil;

import android.content.Context;

/** Where the web views keep their databases and other stores, inside the app's own files. */
public class WebStorageDirs {

    public static String getDatabaseDir(Context context) {
        return getDir(context, "webdatabase");
    }

    /** The directory of the given name (made when missing), as a path. */
    public static String getDir(Context context, String name) {
        return context.getApplicationContext().getDir(name, Context.MODE_PRIVATE).getPath();
    }
}
