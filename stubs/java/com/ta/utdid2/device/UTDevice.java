package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the utdid device-id SDK, which the push SDK looks up by name and the registry doesn't
 * serve: the device id is a random one made on first use and kept in the app's preferences.
 */
public class UTDevice {
    public static synchronized String getUtdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
