package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import region.DivisionItem;

/**
 * Stands in for the map SDK's district search, which the app can't have here: it answers from the
 * divisions it holds (the stand-in backend's regions), on the main thread as the SDK does.
 */
public class PoiSearcher {
    private static final String[][] DIVISIONS = {{"1", "城区"}, {"2", "郊区"}};

    private final Callback callback;

    public PoiSearcher(Context context, LifecycleOwner owner, Callback callback) {
        this.callback = callback;
    }

    /**
     * Searches the divisions under parent (null: from the top) down to depth levels (-1: all);
     * level is the page's level (0: the top).
     */
    public void search(int level, String parent, int depth) {
        List<DivisionItem> items = new ArrayList<>();
        if (parent == null) {
            for (String[] division : DIVISIONS) {
                items.add(new DivisionItem(division[0], division[1]));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onSuccess(items);
            callback.finish();
        });
    }

    public interface Callback {
        void onSuccess(List list);

        void error(int code, String msg);

        void finish();
    }
}
