package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.selveno.bdconnector.entity.User;

import json.GsonHolder;

/**
 * The signed-in user's profile, kept as JSON in SharedPreferences.
 */
public final class UserSave {

    private static final String FILE = "user_save";
    private static final String KEY_USER = "user";

    private UserSave() {
    }

    /** The stored user, or null when none is stored (or the stored text cannot be read). */
    public static User getUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            return GsonHolder.getInstance().getGson().fromJson(json, User.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void saveUser(Context context, User user) {
        prefs(context).edit().putString(KEY_USER, GsonHolder.getInstance().getGson().toJson(user)).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
