package fileutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Size checks and copies of picked content (videos to upload). */
public class FileUtils {
    /** The largest video the web forms accept: 200 MB. */
    public static final long MAX_UPLOAD_BYTES = 200L * 1024 * 1024;

    public static boolean isOverSize(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0) > MAX_UPLOAD_BYTES;
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /** A copy of the content in the app's cache, or null when it can't be read. */
    public static File toFile(Uri uri, Context context) {
        String name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : uri.getLastPathSegment();
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
