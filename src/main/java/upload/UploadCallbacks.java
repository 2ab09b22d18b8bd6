package upload;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The uploads under way, by their callback. A callback's finish calls release, which drops its
 * upload (and stops it if it is still running).
 */
public final class UploadCallbacks {
    private static final Map<FileUploader.UploadCallback, Disposable> RUNNING = new HashMap<>();

    private UploadCallbacks() {
    }

    static synchronized void add(FileUploader.UploadCallback callback, Disposable upload) {
        RUNNING.put(callback, upload);
    }

    public static synchronized void release(FileUploader.UploadCallback callback) {
        Disposable upload = RUNNING.remove(callback);
        if (upload != null) {
            upload.dispose();
        }
    }
}
