/*
 * Fetches the signed-in user's grid role as an Integer. It passes no lifecycle owner, has an empty
 * onFinish and offers no finish callback. It overrides neither onNetworkError nor onFailure, so
 * those outcomes are left to the base presenter's own handling.
 */
package locationrole;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import auth.ProfileApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Loads the signed-in user's grid role (1 to 5; 0 none).
 */
public class LocationRoleLoader extends BasePresenter {
    public interface LocationRoleCallback {
        void onRole(Integer role);

        void error(int code, String msg);
    }

    private final LocationRoleCallback callback;

    public LocationRoleLoader(Context context, LocationRoleCallback callback) {
        super(context, null);
        this.callback = callback;
    }

    public void getLocationRole() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false).create(ProfileApi.class).getLocationRole());
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() != null && result.getCode() == 200) {
            // A 200 answer with no payload passes null to onRole, so receivers must handle a null
            // role.
            callback.onRole((Integer) result.getData());
        } else {
            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onFinish() {
    }
}
