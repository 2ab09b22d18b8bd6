package anchor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdregion.entity.Anchor;

/**
 * The signed-in user's anchor record as last loaded (preferences "anchor", JSON).
 */
public final class AnchorHelper {
    static final String FILE = "anchor";
    static final String KEY = "anchor";

    private AnchorHelper() {
    }

    /** The stored anchor record; an empty one (not an anchor, no id) when none was loaded. */
    public static Anchor getAnchor(Context context) {
        Anchor anchor = SPUtils.getObject(context, FILE, KEY, new TypeToken<Anchor>() {
        });
        return anchor == null ? new Anchor() : anchor;
    }
}
