/*
 * Asks the profile API for the signed-in user's anchor record through BasePresenter.execute and
 * reports the answer to AnchorCallback. A 200 reply hands its data, cast to Anchor, to onAnchor;
 * any other code goes to error, with -1 when there is no code. The callback has no finish signal,
 * so onFinish does nothing.
 */
package regionanchor;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Anchor;

import auth.ProfileApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the signed-in user's anchor record (null when the user is no anchor).
 */
public class AnchorLoader extends BasePresenter {
    public interface AnchorCallback {
        void onAnchor(Anchor anchor);

        void error(int code, String msg);
    }

    private final AnchorCallback callback;

    public AnchorLoader(Context context, LifecycleOwner owner, AnchorCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void load() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ProfileApi.class).getMyAnchor());
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            // A 200 reply with no data passes null to onAnchor, which is how a user who is no
            // anchor shows.
            callback.onAnchor((Anchor) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
