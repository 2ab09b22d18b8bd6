/*
 * Starts a watching record for a meeting id and passes the server's Time to the listener on code
 * 200 with data; otherwise onError gets the code, or -1, and the message. onFinish is forwarded at
 * the end, and network errors report -1 with a null message.
 */
package presenter;

import android.content.Context;

import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

import api.ConferenceApi;
import network.ApiClient;

/**
 * Opens a watching record of a conference when playback starts; the answer's id names the record
 * that the heartbeats keep alive and RecordPresenter saves.
 */
public class MeetingTimePresenter extends BasePresenter {
    private final MeetingTimeListener listener;

    public MeetingTimePresenter(Context context, MeetingTimeListener listener) {
        super(context, null);
        this.listener = listener;
    }

    public void startRecord(String meetId) {
        execute(ApiClient.getInstance(context).getRetrofit().create(ConferenceApi.class).startRecord(meetId));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
            // A 200 without data is reported as an error with code 200, because the record id
            // arrives only inside the Time.
            listener.onSuccess((Time) result.getData());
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
        listener.onError(-1, null);
    }

    @Override
    public void onFailure(String msg) {
        listener.onError(-1, msg);
    }

    public interface MeetingTimeListener {
        void onFinish();

        void onError(int code, String msg);

        void onSuccess(Time time);
    }
}
