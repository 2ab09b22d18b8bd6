/*
 * Builds an OkHttp request body in one of three ways (an in-memory JPEG from a bitmap, a stream
 * read from a content uri, or a file on disk) and hands it with a file name to the private upload
 * method. That method posts the body through UploadApi on the IO scheduler. It registers the
 * resulting Disposable in UploadCallbacks under the callback, so UploadCallbacks.release can drop
 * or stop it. Both the result path and the error path end with finish, so a caller can always rely
 * on finish to close its work.
 */
package upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.selveno.bdfiles.entity.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.rxjava3.disposables.Disposable;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Uploads files to the backend's file store (UploadApi). The callback hears callback(Files) with
 * the stored file or error(code, msg), then finish, on the main thread.
 */
public final class FileUploader {
    /** Hears how an upload ended. */
    public interface UploadCallback {
        void callback(Files files);

        void finish();

        void error(int code, String message);
    }

    private FileUploader() {
    }

    /** Uploads bitmap as a JPEG. */
    public static void uploadImage(Bitmap bitmap, Context context, UploadCallback callback) {
        // The whole image is compressed into memory at JPEG quality 90 before the request is
        // built, so large bitmaps cost a full byte array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        RequestBody body = RequestBody.create(out.toByteArray(), MediaType.get("image/jpeg"));
        // The name is the current time in milliseconds with ".jpg" appended.
        upload(System.currentTimeMillis() + ".jpg", body, context, callback);
    }

    /** Uploads the content at uri (e.g. a picked video), read through the content resolver. */
    public static void uploadUri(Uri uri, Context context, UploadCallback callback) {
        // The resolver may not know the type; the type then falls back to
        // application/octet-stream.
        String type = context.getContentResolver().getType(uri);
        // Without a last path segment, the name is the bare millisecond time with no extension.
        String name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : uri.getLastPathSegment();
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        // The content is streamed when OkHttp writes the body rather than read up front, and each
        // write reopens the uri; contentLength keeps OkHttp's default of -1.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    // A null stream raises IOException, which fails the request and reaches the
                    // error branch as code 500.
                    if (in == null) {
                        throw new IOException("cannot read " + uri);
                    }
                    // The content is copied in 8 KiB chunks until read returns -1 at the end of
                    // the stream.
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                    }
                }
            }
        };
        upload(name, body, context, callback);
    }

    /** Uploads the file. */
    public static void uploadFile(File file, Context context, UploadCallback callback) {
        // The file keeps its own name but is always sent as application/octet-stream, whatever its
        // extension.
        upload(file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")), context, callback);
    }

    private static void upload(String name, RequestBody body, Context context, UploadCallback callback) {
        Disposable upload = ApiClient.getInstance(context).getRetrofit(false, false).create(UploadApi.class)
                .upload(name, body)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(result -> {
                    // The null check must come first: comparing a null Integer with 200 would
                    // unbox it and throw.
                    if (result.getCode() != null && result.getCode() == 200) {
                        callback.callback(result.getData());
                    } else {
                        // A missing code is reported as -1 together with the server's message.
                        callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                    }
                    callback.finish();
                }, error -> {
                    // Any thrown error, whether network or an unreadable uri, becomes code 500
                    // with a fixed message instead of the server's.
                    callback.error(500, "上传失败");
                    callback.finish();
                });
        // The map is keyed by callback, so reusing one callback for a second upload replaces the
        // entry of the first.
        UploadCallbacks.add(callback, upload);
    }
}
