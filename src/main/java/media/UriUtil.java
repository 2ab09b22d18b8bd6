package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files made for picked or captured media: a video's cover (its first frame, kept in the cache as
 * a JPEG) and their removal once uploaded.
 */
public final class UriUtil {
    private UriUtil() {
    }

    /** The first frame of the video as a cached JPEG's Uri, or null when no frame can be read. */
    public static Uri getVideoCover(Context context, Uri video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, video);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), "covers");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return Uri.fromFile(file);
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /** Removes a cover made by getVideoCover; other Uris are left alone. */
    public static void delete(Context context, Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null
                && uri.getPath().startsWith(new File(context.getCacheDir(), "covers").getPath())) {
            new File(uri.getPath()).delete();
        }
    }
}
