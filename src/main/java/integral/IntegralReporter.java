package integral;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.Result;

import java.io.IOException;

import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import toast.ToastUtil;

/**
 * Reports what earns points (an article read, a like, a comment, watch time ...) to the points
 * backend as one completion of a mission (IntegralConfig id). The points given are shown as a
 * toast; a refusal (limit reached, already rewarded) stays silent. Reports made while signed out
 * or without a connection are kept on the device and sent by {@link #upload} after the next
 * sign-in.
 */
public final class IntegralReporter {
    private static final String FILE = "integral_reports";
    private static final String KEY_PENDING = "pending";

    private IntegralReporter() {
    }

    public static void report(Context context, String configId, String contentId, String divcol) {
        report(context, configId, contentId, divcol, 0);
    }

    /**
     * @param contentId what the mission was done on (rewarded once per mission and period), or null
     * @param duration  the watched seconds of a watch-time mission, else 0
     */
    public static void report(Context context, String configId, String contentId, String divcol, int duration) {
        Context app = context.getApplicationContext();
        if (!UserStore.isLogin(app)) {
            keep(app, configId, contentId, divcol, duration);
            return;
        }
        ApiClient.getInstance(app).getRetrofit(false, false).create(IntegralApi.class)
                .report(configId, contentId, divcol, duration)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(result -> {
                    if (result.getCode() != null && result.getCode() == 200 && result.getData() != null && result.getData() > 0) {
                        ToastUtil.show("积分+" + result.getData());
                    }
                }, error -> {
                    if (error instanceof IOException) {
                        keep(app, configId, contentId, divcol, duration);
                    }
                });
    }

    /** Sends the reports kept while signed out or offline, for the user now signed in. */
    public static void upload(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = prefs(app);
        JsonArray pending = pending(prefs);
        prefs.edit().remove(KEY_PENDING).apply();
        for (JsonElement element : pending) {
            JsonObject item = element.getAsJsonObject();
            report(app, text(item, "configId"), text(item, "contentId"), text(item, "divcol"), item.get("duration").getAsInt());
        }
    }

    /** Records the device the signed-in user uses (it decides whether they can still be invited). */
    public static void uploadDevice(Context context, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class)
                .uploadDevice(deviceId)
                .subscribeOn(IoScheduler.get())
                .subscribe((Result<Object> result) -> { }, error -> { });
    }

    private static synchronized void keep(Context app, String configId, String contentId, String divcol, int duration) {
        SharedPreferences prefs = prefs(app);
        JsonArray pending = pending(prefs);
        JsonObject item = new JsonObject();
        item.addProperty("configId", configId);
        item.addProperty("contentId", contentId);
        item.addProperty("divcol", divcol);
        item.addProperty("duration", duration);
        pending.add(item);
        prefs.edit().putString(KEY_PENDING, pending.toString()).apply();
    }

    private static JsonArray pending(SharedPreferences prefs) {
        String json = prefs.getString(KEY_PENDING, null);
        return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    private static String text(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
