/*
 * Sends the Time of a watching record to be saved and maps the answer onto RecordListener:
 * onSuccess for code 200, onError with the code or -1 otherwise, and onFinish at the end.
 */
package presenter;

import android.content.Context;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

import api.ConferenceApi;
import network.ApiClient;

/**
 * Saves (closes) a watching record of a conference when playback pauses or the page goes.
 */
public class RecordPresenter extends BasePresenter {
    private final RecordListener listener;

    public RecordPresenter(Context context, RecordListener listener) {
        super(context, null);
        this.listener = listener;
    }

    public void saveRecord(Time time) {
        execute(ApiClient.getInstance(context).getRetrofit().create(ConferenceApi.class).saveRecord(time));
    }

    @Override
    public void onResult(Result result) {
        // Only the code decides success; the data is not read.
        if (result.getCode() != null && result.getCode() == 200) {
            listener.onSuccess();
        } else {
            listener.onError(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }

    @Override
    public void onNetworkError() {
        // Network errors report -1 with a null message, so the listener cannot rely on msg being
        // set.
        listener.onError(-1, null);
    }

    @Override
    public void onFailure(String msg) {
        listener.onError(-1, msg);
    }

    public interface RecordListener {
        void onFinish();

        void onError(int code, String msg);

        void onSuccess();
    }
}
