package download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import iothread.IoScheduler;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a directory on the IO scheduler and reports to a DownloadCallback.
 */
public class DownloadHelper {
    private static DownloadHelper instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownloadHelper getInstance(Context context) {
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
        IoScheduler.get().scheduleDirect(() -> {
            try {
                File file = fetch(url, new File(dir, fileName(url, useUrlName)), callback);
                callback.onSuccess(file);
            } catch (IOException | IllegalArgumentException e) {
                callback.onError(String.valueOf(e.getMessage()));
            }
        });
    }

    private File fetch(String url, File target, DownloadCallback callback) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            long total = body.contentLength();
            callback.onStart(total);
            File part = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    callback.onProgress(total > 0 ? (int) (read * 100 / total) : 0, read, total);
                }
            }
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
        if (useUrlName && !last.isEmpty()) {
            return last;
        }
        int dot = last.lastIndexOf('.');
        String extension = dot > 0 ? last.substring(dot) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
