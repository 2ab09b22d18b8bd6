package anchorcache;

import android.content.Context;

import com.selveno.bdregion.entity.Anchor;

import json.GsonHolder;

/**
 * Keeps the signed-in user's anchor record (as JSON in the "anchor" preferences) for the live and
 * region screens.
 */
public final class AnchorCache {
    private static final String FILE = "anchor";
    private static final String KEY = "anchor";

    private AnchorCache() {
    }

    public static void save(Context context, Anchor anchor) {
        context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(KEY, GsonHolder.getInstance().getGson().toJson(anchor)).apply();
    }
}
