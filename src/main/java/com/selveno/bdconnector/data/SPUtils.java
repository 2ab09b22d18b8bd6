package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import json.GsonHolder;

/**
 * Reads values from a named SharedPreferences file; objects are stored there as JSON.
 */
public final class SPUtils {

    private SPUtils() {
    }

    public static boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    /** The string under key, or null when none is stored. */
    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    /** The JSON under key read as type, or null when none is stored or it cannot be read. */
    public static <T> T getObject(Context context, String file, String key, TypeToken<T> type) {
        String json = getString(context, file, key);
        if (json == null) {
            return null;
        }
        try {
            return GsonHolder.getInstance().getGson().fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Removes the value under key. */
    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    /** Stores value under key as JSON. */
    public static void putObject(Context context, String file, String key, Object value) {
        prefs(context, file).edit().putString(key, GsonHolder.getInstance().getGson().toJson(value)).apply();
    }
}
