/*
 * Sends one mute or unmute request per setMute call and turns its outcome into Callback events.
 * Code 200 gives onMuteChanged; any other answer or a failure gives error; onFinished comes when
 * the request ends. Each call builds its own anonymous BasePresenter from the stored context and
 * owner, so calls share no request state and may overlap.
 */
package livepresenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import api.RegionLiveApi;
import network.ApiClient;
import presenter.BasePresenter;

/** Mutes a member of a live room or lets them speak again. */
public class MutePresenter {
    public interface Callback {
        /** status: 1 may speak, 0 muted. */
        void onMuteChanged(int status, String targetUserId);

        void onFinished();

        void error(int code, String msg);
    }

    private final Context context;
    private final LifecycleOwner owner;
    private final Callback callback;

    public MutePresenter(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /** Sets whether userId may speak in the room liveId (status 1) or is muted (0). */
    public void setMute(String liveId, String userId, int status) {
        new BasePresenter(context, owner) {
            @Override
            public void onResult(Result result) {
                // getCode is checked for null before the 200 comparison because comparing the
                // boxed code would otherwise throw when the server sends no code.
                if (result.getCode() != null && result.getCode() == 200) {
                    // status and userId are this call's own arguments, sent back so the screen can
                    // update the right member without keeping its own record of the request.
                    callback.onMuteChanged(status, userId);
                } else {
                    // A missing server code is reported as -1, the same code onFailure uses for
                    // transport failures.
                    callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
                callback.onFinished();
            }

            @Override
            public void onFailure(String msg) {
                callback.error(-1, msg);
            }
        }.execute(ApiClient.getInstance(context).getRetrofit().create(RegionLiveApi.class).setMute(liveId, userId, status));
    }
}
