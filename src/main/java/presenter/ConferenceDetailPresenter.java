/*
 * Fetches conference details and, for live ones, schedules the next fetch on a main-thread
 * Handler. The loading set holds the ids still wanted, and reloads maps each id to its pending
 * Runnable, so an id has at most one pending reload. loadDetail adds an id and stopLoading removes
 * it. A result for an id no longer in the set is still delivered but schedules nothing.
 */
package presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconnector.entity.Result;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import api.ConferenceApi;
import network.ApiClient;

/**
 * Loads a conference's detail. While the conference is live, the detail is loaded again every
 * 30 s (so a changed stream or status reaches the page even without the socket) until
 * stopLoading is called for it.
 */
public class ConferenceDetailPresenter extends BasePresenter {
    private static final long RELOAD_MS = 30_000;

    private final ConferenceDetailListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> loading = new HashSet<>();
    private final Map<String, Runnable> reloads = new HashMap<>();

    public ConferenceDetailPresenter(Context context, ConferenceDetailListener listener) {
        // The context serves as lifecycle owner when it is one, such as an activity, so its
        // requests are disposed with it.
        super(context, context instanceof LifecycleOwner ? (LifecycleOwner) context : null);
        this.listener = listener;
    }

    public void loadDetail(String meetId) {
        // A direct call drops any pending timer reload for the id, so the timer does not fetch it
        // a second time.
        cancelReload(meetId);
        loading.add(meetId);
        execute(ApiClient.getInstance(context).getRetrofit().create(ConferenceApi.class).getDetail(meetId));
    }

    /** Ends the periodic loading of the conference; a request under way still answers. */
    public void stopLoading(String meetId) {
        loading.remove(meetId);
        cancelReload(meetId);
    }

    private void cancelReload(String meetId) {
        Runnable reload = reloads.remove(meetId);
        if (reload != null) {
            handler.removeCallbacks(reload);
        }
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == null || result.getCode() != 200) {
            listener.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            return;
        }
        ConferenceItem item = (ConferenceItem) result.getData();
        // Only status 1 reschedules. Calling equals on the boxed 1 keeps a null status from
        // throwing.
        if (item != null && loading.contains(item.getId()) && Integer.valueOf(1).equals(item.getStatus())) {
            String meetId = item.getId();
            // Overlapping requests for one id each answer here. Cancelling first keeps only the
            // latest reload pending.
            cancelReload(meetId);
            Runnable reload = () -> loadDetail(meetId);
            reloads.put(meetId, reload);
            handler.postDelayed(reload, RELOAD_MS);
        }
        listener.onDetail(item);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onNetworkError() {
        listener.error(-1, context.getString(R.string.net_error_network));
    }

    @Override
    public void onFailure(String msg) {
        listener.error(-1, msg);
    }

    public interface ConferenceDetailListener {
        void onDetail(ConferenceItem item);

        void error(int code, String msg);
    }
}
