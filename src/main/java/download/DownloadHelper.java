/*
 * Downloads URLs with OkHttp on the IO scheduler into app storage, and copies downloaded files or
 * bitmaps into the shared MediaStore collections. Every download overload ends in fetch, which
 * streams the body into a ".part" file beside the target, reports start and progress, and renames
 * the file only after the body was read to its end. The shared-collection overloads download into
 * app storage first, then insert copies the bytes into a new MediaStore row chosen by API level,
 * directory and MIME type. Callbacks arrive on the IO thread, except the publicDir overload's
 * result, which is posted to the main looper.
 */
package download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import iothread.IoScheduler;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a directory on the IO scheduler and reports to a DownloadCallback.
 */
public class DownloadHelper {
    /**
     * The one shared instance, created lazily in getInstance.
     */
    private static DownloadHelper instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownloadHelper getInstance(Context context) {
        // The synchronized method makes threads calling at the same time get the same instance.
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    /**
     * Saves url into dir. With useUrlName the file keeps the last segment of the URL path as its
     * name; otherwise it is named by a hash of the whole URL (keeping the extension), so two URLs
     * never share a file. The file is written under a temporary name and renamed when complete.
     */
    public void download(String url, File dir, boolean useUrlName, DownloadCallback callback) {
        // The whole download is one task on the IO scheduler, so download returns at once and
        // onSuccess or onError arrive on that scheduler's thread.
        IoScheduler.get().scheduleDirect(() -> {
            try {
                File file = fetch(url, new File(dir, fileName(url, useUrlName)), callback);
                callback.onSuccess(file);
            } catch (IOException | IllegalArgumentException e) {
                // getMessage may be null; String.valueOf turns it into the text "null", so onError
                // never receives null.
                callback.onError(String.valueOf(e.getMessage()));
            }
        });
    }

    private File fetch(String url, File target, DownloadCallback callback) throws IOException {
        // try-with-resources closes the response on every exit, including the throw below, which
        // frees its connection.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException, which each caller turns
            // into its own failure report.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // contentLength is -1 when the server sends no length, and that value reaches onStart
            // unchanged.
            long total = body.contentLength();
            callback.onStart(total);
            // For target a.png the bytes go to a.png.part, so the final name is only given to a
            // fully read body.
            File part = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Example: total 200000 and read 50000 give 50000 * 100 / 200000 = 25; the
                    // product is a long, and with total 0 or -1 the percentage stays 0.
                    callback.onProgress(total > 0 ? (int) (read * 100 / total) : 0, read, total);
                }
            }
            // When the rename fails, the finished part file is removed and the failure reported as
            // an IOException.
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("cannot write " + target);
            }
            return target;
        }
    }

    private static String fileName(String url, boolean useUrlName) {
        String path = url.replaceFirst("[?#].*$", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        // A URL ending in "/" has an empty last segment, so even with useUrlName it gets the hash
        // name.
        if (useUrlName && !last.isEmpty()) {
            return last;
        }
        int dot = last.lastIndexOf('.');
        // dot > 0 keeps no extension for a name like ".hidden"; "a.jpg" gives ".jpg".
        String extension = dot > 0 ? last.substring(dot) : "";
        try {
            // The whole URL, query included, is hashed, so URLs differing only in their query get
            // different files.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x zero-pads the unsigned 128-bit digest to 32 hex digits, so leading zero bytes
            // never shorten the name.
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Saves url into the shared collection directory publicDir (e.g. Environment.DIRECTORY_PICTURES),
     * where the gallery finds it; the callback's onSuccess gets the saved item's Uri. The result
     * (onSuccess or onError) comes on the main thread, where the caller tells the user at once.
     */
    public void download(String url, Context context, String publicDir, DownloadCallback callback) {
        // The inner callback holds only the application context.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        // The file is cached under the URL's own name, which becomes the shared item's display
        // name.
        download(url, app.getCacheDir(), true, new DownloadCallback() {
            // Start and progress are forwarded on the download thread; only the final result is
            // posted to the main thread.
            @Override
            public void onStart(long totalLength) {
                callback.onStart(totalLength);
            }

            @Override
            public void onProgress(int progress, long currentLength, long totalLength) {
                callback.onProgress(progress, currentLength, totalLength);
            }

            @Override
            public void onSuccess(Object file) {
                // The cast holds because the inner download passes the File returned by fetch.
                File cached = (File) file;
                Uri uri = null;
                try (InputStream in = new FileInputStream(cached)) {
                    // Extensions mimeType does not know become application/octet-stream, which
                    // insert files under Downloads from Q on.
                    uri = insert(app, publicDir, cached.getName(), mimeType(cached.getName()), in);
                } catch (IOException e) {
                    uri = null;
                } finally {
                    // The cache copy is deleted whether the insert worked or not.
                    cached.delete();
                }
                Uri saved = uri;
                if (saved == null) {
                    // A null Uri or an IOException both end here with a fixed error message.
                    main.post(() -> callback.onError("保存失败"));
                } else {
                    main.post(() -> callback.onSuccess(saved));
                }
            }

            @Override
            public void onError(String msg) {
                // Download errors are posted as well, so every result of this overload reaches the
                // main thread.
                main.post(() -> callback.onError(msg));
            }
        });
    }

    /** Saves the picture into the shared Pictures collection; the saved item's Uri, or null. */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress returns false when the bitmap cannot be encoded; quality 100 is ignored for
        // PNG, which is lossless.
        if (!bitmap.compress(format, 100, out)) {
            return null;
        }
        // Any format other than PNG or JPEG is labelled image/webp.
        String mime = format == Bitmap.CompressFormat.PNG ? "image/png"
                : format == Bitmap.CompressFormat.JPEG ? "image/jpeg" : "image/webp";
        try {
            return insert(context.getApplicationContext(), Environment.DIRECTORY_PICTURES, fileName, mime,
                    new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates the MediaStore row, then streams in into it; returns null when the resolver gives no
     * row or stream, and on an IOException removes the row and rethrows. The caller owns and
     * closes in.
     */
    private static Uri insert(Context context, String dir, String name, String mime, InputStream in) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri collection;
        // From Q on, RELATIVE_PATH places the item: an image/png into DIRECTORY_PICTURES goes to
        // the Images collection, the same file into DIRECTORY_DOWNLOADS or any non-image goes to
        // Downloads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
            collection = mime.startsWith("image/") && !Environment.DIRECTORY_DOWNLOADS.equals(dir)
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        } else {
            // Below Q the full file path goes in the DATA column, so the folder is created first;
            // mkdirs also returns false when it already exists.
            File folder = Environment.getExternalStoragePublicDirectory(dir);
            folder.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(folder, name).getPath());
            collection = MediaStore.Files.getContentUri("external");
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                // The empty row is deleted so no item without content stays behind.
                resolver.delete(uri, null, null);
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // The partly written row is removed before the error goes on to the caller.
            resolver.delete(uri, null, null);
            throw e;
        }
        return uri;
    }

    private static String mimeType(String name) {
        // Locale.ROOT keeps case folding independent of the device language.
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** Hears a web page's file download. */
    public interface DownloadProgressListener {
        /** Bytes read so far into file. */
        void onDownloadProgress(long process, File file);

        /** The file is in the shared collection at uri. */
        void onDownloadFinish(Uri uri);

        void onDownloadFailed();

        /** The file could only be kept in the app's own storage. */
        void onDownloadPending(File file);
    }

    /**
     * Downloads a web page's file under fileName into the shared collection directory (e.g.
     * Environment.DIRECTORY_DOWNLOADS, or DIRECTORY_PICTURES for a saved picture).
     */
    public void download(String url, String fileName, Context context, String directory, DownloadProgressListener listener) {
        Context app = context.getApplicationContext();
        // External app files are preferred; when getExternalFilesDir returns null the internal
        // files directory is used.
        File target = new File(app.getExternalFilesDir(null) == null ? app.getFilesDir() : app.getExternalFilesDir(null), fileName);
        IoScheduler.get().scheduleDirect(() -> {
            File file;
            try {
                // Only progress is forwarded; success and failure are reported from this task
                // itself.
                file = fetch(url, target, new DownloadCallback() {
                    @Override
                    public void onStart(long totalLength) {
                    }

                    @Override
                    public void onProgress(int progress, long currentLength, long totalLength) {
                        // target is the final path, while its bytes are still being written to the
                        // ".part" file beside it.
                        listener.onDownloadProgress(currentLength, target);
                    }

                    @Override
                    public void onSuccess(Object file) {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            } catch (IOException | IllegalArgumentException e) {
                // A failed fetch reports onDownloadFailed and returns, so no insert is attempted.
                listener.onDownloadFailed();
                return;
            }
            Uri uri = null;
            try (InputStream in = new FileInputStream(file)) {
                uri = insert(app, directory, fileName, mimeType(fileName), in);
            } catch (IOException e) {
                uri = null;
            }
            if (uri == null) {
                // When the copy into shared storage fails, the file stays in app storage and goes
                // to onDownloadPending.
                listener.onDownloadPending(file);
            } else {
                // After a successful insert the app-storage copy is deleted, leaving the shared
                // item as the only copy.
                file.delete();
                listener.onDownloadFinish(uri);
            }
        });
    }
}
