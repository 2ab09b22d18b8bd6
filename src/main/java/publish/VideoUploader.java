/*
 * Makes one request for an uploaded file's record, by id and divcol, through CircleRequests.run.
 * It passes the Files result, the error code and message, and the finish signal straight on to its
 * Callback. It does not repeat by itself: a caller waiting for processing calls poll again until
 * the returned status shows done.
 */
package publish;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdfiles.entity.Files;

import callback.LoadCallback;
import network.ApiClient;
import request.CircleRequests;
import upload.UploadApi;

/**
 * Asks how far an uploaded video's processing is: each poll hands the stored file, with its
 * status (2 when done), to success.
 */
public class VideoUploader {
    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public VideoUploader(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Each call builds a fresh api proxy and request, so calls are independent of one another.
     */
    public void poll(String id, String divcol) {
        UploadApi api = ApiClient.getInstance(context).getRetrofit(false, false).create(UploadApi.class);
        CircleRequests.run(context, owner, api.getFile(id, divcol), new LoadCallback<Files>() {
            @Override
            public void success(Files data) {
                callback.success(data);
            }

            @Override
            public void error(int code, String msg) {
                callback.error(code, msg);
            }

            @Override
            public void finish() {
                callback.finish();
            }
        });
    }

    public interface Callback {
        void success(Files files);

        void error(int code, String msg);

        void finish();
    }
}
