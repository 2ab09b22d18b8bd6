/*
 * Loads one channel by its id through LoadPresenter, which is given the LoadCallback. This class
 * overrides no result hooks, so LoadPresenter decides how each outcome reaches the callback.
 */
package loader;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.entity.Domain;

import api.LiveApiService;
import callback.LoadCallback;
import network.ApiClient;
import presenter.LoadPresenter;

/** Loads one channel (domain) by its id. */
public class DomainFetcher extends LoadPresenter<Domain> {

    public DomainFetcher(Context context, LifecycleOwner lifecycleOwner, LoadCallback<Domain> callback) {
        super(context, lifecycleOwner, callback);
    }

    public void load(String domainId) {
        execute(ApiClient.getInstance(context).getRetrofit().create(LiveApiService.class).getDomain(domainId));
    }
}
