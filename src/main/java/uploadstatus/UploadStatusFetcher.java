package uploadstatus;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;

import network.ApiClient;
import presenter.BasePresenter;
import upload.UploadApi;

/** Asks the backend how far an uploaded file (a video being processed) has got. */
public class UploadStatusFetcher extends BasePresenter {

    /** Hears one status request: the file as stored now, or the server's error. */
    public interface FetchCallback {
        void success(Files file);

        void error(int code, String message);

        void finish();
    }

    private final FetchCallback callback;

    public UploadStatusFetcher(Context context, LifecycleOwner lifecycleOwner, FetchCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /** Requests the state of the file id (with its divcol). */
    public void upload(String id, String divcol) {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(UploadApi.class).getFile(id, divcol));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            callback.success((Files) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onFailure(String msg) {
        callback.error(-1, msg);
    }
}
