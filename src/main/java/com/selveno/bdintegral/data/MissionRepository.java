package com.selveno.bdintegral.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.selveno.bdintegral.entity.IntegralConfig;

import io.reactivex.rxjava3.core.Maybe;

import java.util.Arrays;
import java.util.List;

import json.GsonHolder;

/**
 * Keeps the last loaded points missions on the device (as JSON in SharedPreferences), so the
 * mission list shows at once and the watch-time mission is known without a request.
 */
public class MissionRepository {
    private static final String FILE = "integral_missions";
    private static final String KEY_CONFIGS = "configs";

    private final SharedPreferences prefs;

    public MissionRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored missions; completes empty when none are stored. Reads the disk: subscribe off the main thread. */
    public Maybe<List<IntegralConfig>> getMissions() {
        return Maybe.fromCallable(this::read);
    }

    /** Replaces the stored missions. Writes the disk: call off the main thread. */
    public void saveConfigs(IntegralConfig[] configs) {
        prefs.edit().putString(KEY_CONFIGS, GsonHolder.getInstance().getGson().toJson(configs)).commit();
    }

    public void clearConfigs() {
        prefs.edit().remove(KEY_CONFIGS).apply();
    }

    /** The stored missions, or null when none are stored. */
    List<IntegralConfig> read() {
        String json = prefs.getString(KEY_CONFIGS, null);
        if (json == null) {
            return null;
        }
        try {
            IntegralConfig[] configs = GsonHolder.getInstance().getGson().fromJson(json, IntegralConfig[].class);
            return configs == null ? null : Arrays.asList(configs);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
