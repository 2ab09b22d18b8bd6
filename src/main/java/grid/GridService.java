/*
 * Runs a timed patrol and keeps a queue of location reports. start runs one tick at once and then
 * reposts it on a main-looper handler every intervalMs. Each tick asks locate for one fix and
 * appends a report, and the patrol field marks the live patrol so that answers arriving after stop
 * or a newer start are ignored. Reports form a JSON array in preferences. send and restart drive
 * sendNext, which uploads the head, removes it on a 200 answer and recurses until the array is
 * empty.
 */
package grid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.selveno.bdbase.entity.CustomLocation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.GridApi;
import app.router.GridRouter;
import iothread.IoScheduler;
import location.LocationEvent;
import mainthread.MainScheduler;
import network.ApiClient;
import router.LocationRouter;
import router.PoiLocator;

/**
 * The location service of the web pages' grid patrols. It locates once through the installed
 * location service (router.PoiLocator), or, while a patrol runs, every interval: each fix is kept
 * as a report of the patrol's tag and posted as a location.LocationEvent for the page. Reports stay
 * in the "grid" preferences until send delivers them to the backend, one at a time. The location
 * service answers single fixes only, so a patrol locates by its interval alone.
 */
public class GridService implements GridRouter.GridCallback, LocationRouter.LocationCallback {
    private static final String PREFS = "grid";
    private static final String KEY_REPORTS = "reports";
    /** The type of the reports the patrol's timer makes. */
    private static final int TYPE_PATROL = 0;

    /**
     * Bound to the main looper, so every later tick runs on the main thread whatever thread called
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable patrol;
    private GridRouter.GridListener<Integer> sendListener;
    /**
     * True while a sendNext chain has a request in flight; it keeps send from starting a second
     * chain.
     */
    private boolean sending;

    @Override
    public void start(Activity activity, long intervalMs, long minDistance, String tag) {
        // Cancels the pending tick of an earlier patrol, so only one patrol reposts itself.
        if (patrol != null) {
            handler.removeCallbacks(patrol);
        }
        patrol = new Runnable() {
            @Override
            public void run() {
                // Saved for the callbacks, where this names the listener instead of the runnable.
                Runnable self = this;
                locate(activity, tag, new GridRouter.GridListener<CustomLocation>() {
                    @Override
                    public void success(CustomLocation location) {
                        // Drops the fix when stop cleared patrol, or a later start replaced it,
                        // while the locate was running.
                        if (patrol == self) {
                            report(activity, System.currentTimeMillis(), location.getLatitude(), location.getLongitude(),
                                    tag, TYPE_PATROL, address(location));
                            EventBus.getDefault().post(new LocationEvent(location.getLatitude(), location.getLongitude(), false, false));
                        }
                    }

                    @Override
                    public void error() {
                        if (patrol == self) {
                            // A failed fix is still queued, with -1 for both coordinates and no
                            // address.
                            report(activity, System.currentTimeMillis(), -1, -1, tag, TYPE_PATROL, null);
                        }
                    }
                });
                // Posted right after asking for the fix, not after its answer, so a slow answer
                // can arrive after the next tick has started.
                handler.postDelayed(this, intervalMs);
            }
        };
        // The first tick runs at once on the caller's thread.
        patrol.run();
    }

    @Override
    public void stop(Context context) {
        if (patrol != null) {
            // Removes only the pending tick; a locate already running still answers, and the
            // cleared field makes its callbacks ignore it.
            handler.removeCallbacks(patrol);
            patrol = null;
        }
    }

    @Override
    public boolean isRunning(Activity activity) {
        return patrol != null;
    }

    @Override
    public void locate(Activity activity, String tag, GridRouter.GridListener<CustomLocation> listener) {
        PoiLocator.LocationCallback locator = PoiLocator.getInstance().getCallback();
        // With no locator set in PoiLocator, the listener fails before locate returns.
        if (locator == null) {
            listener.error();
            return;
        }
        locator.locate(activity, tag, new PoiLocator.LocationListener() {
            @Override
            public void success(CustomLocation location) {
                listener.success(location);
            }

            @Override
            public void error() {
                listener.error();
            }
        });
    }

    @Override
    public void locate(Activity activity, String tag, LocationRouter.LocationListener listener) {
        locate(activity, tag, new GridRouter.GridListener<CustomLocation>() {
            @Override
            public void success(CustomLocation location) {
                listener.success(location);
            }

            @Override
            public void error() {
                listener.error();
            }
        });
    }

    @Override
    public void report(Activity activity, long time, double latitude, double longitude, String tag, int type, String address) {
        JSONArray reports = reports(activity);
        try {
            // A null address makes org.json drop the key, which sendNext later reads back as null
            // through isNull. put throws for NaN or infinite coordinates, and then nothing is
            // saved.
            reports.put(new JSONObject().put("time", time).put("lat", latitude).put("lng", longitude)
                    .put("tag", tag).put("type", type).put("address", address));
        } catch (JSONException e) {
            return;
        }
        save(activity, reports);
    }

    @Override
    public int remainingCount(Activity activity) {
        return reports(activity).length();
    }

    /** Sends the reports one by one; the listener hears the count left after each (0 at the end). */
    @Override
    public void send(Activity activity, GridRouter.GridListener<Integer> listener) {
        // The newest listener wins; a chain that is already running reads this field, so it
        // reports to the new listener too.
        sendListener = listener;
        if (!sending) {
            sendNext(activity);
        }
    }

    @Override
    public void restart(Activity activity) {
        // Resumes only a send that was requested earlier and is not running now, for example after
        // a failure left reports queued.
        if (!sending && sendListener != null) {
            sendNext(activity);
        }
    }

    private void sendNext(Activity activity) {
        JSONArray reports = reports(activity);
        if (reports.length() == 0) {
            sending = false;
            sendListener.success(0);
            return;
        }
        sending = true;
        JSONObject report = reports.optJSONObject(0);
        ApiClient.getInstance(activity).getRetrofit().create(GridApi.class)
                .report(report.optLong("time"), report.optDouble("lat"), report.optDouble("lng"), report.optString("tag"),
                        report.optInt("type"), report.isNull("address") ? null : report.optString("address"))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(result -> {
                    // A missing or non-200 code counts as failure, and the head stays queued for
                    // the next send or restart.
                    if (result.getCode() == null || result.getCode() != 200) {
                        failed();
                        return;
                    }
                    // Reads the stored array again, so reports appended during the request are
                    // kept; index 0 is still the sent report because report only appends.
                    JSONArray left = reports(activity);
                    left.remove(0);
                    save(activity, left);
                    // 0 is left to the next sendNext, so the listener hears it once: 3 queued
                    // gives success(2), success(1), success(0).
                    if (left.length() > 0) {
                        sendListener.success(left.length());
                    }
                    sendNext(activity);
                }, error -> failed());
    }

    private void failed() {
        // Clears the flag so a later send or restart can start a new chain.
        sending = false;
        sendListener.error();
    }

    private static String address(CustomLocation location) {
        StringBuilder address = new StringBuilder();
        // Joins the non-null parts with no separators: district "A", street null, number "5", poi
        // "B" gives "A5B". When all parts are null the result is an empty string.
        for (String part : new String[]{location.getDistrict(), location.getStreet(), location.getStreetNumber(), location.getPoiName()}) {
            if (part != null) {
                address.append(part);
            }
        }
        return address.toString();
    }

    private static JSONArray reports(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY_REPORTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void save(Context context, JSONArray reports) {
        // apply updates the in-memory preferences at once, so the next reports call already sees
        // the change.
        prefs(context).edit().putString(KEY_REPORTS, reports.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
