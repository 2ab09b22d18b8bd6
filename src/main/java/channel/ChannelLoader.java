package channel;

import android.content.Context;

import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the stored home channels on a background thread; the callback runs on that thread,
 * onLoaded (or error) first and finish last.
 */
public class ChannelLoader {
    /** commended value of a channel the user removed from the tabs. */
    public static final int NOT_COMMENDED = 0;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final ChannelDao dao;

    public ChannelLoader(Context context) {
        dao = new ChannelDao(context);
    }

    /** Every stored channel. */
    public void load(ChannelCallback callback) {
        EXECUTOR.execute(() -> deliver(callback, false));
    }

    /** The channels shown as tabs: the stored ones the user has not removed. */
    public void refresh(ChannelCallback callback) {
        EXECUTOR.execute(() -> deliver(callback, true));
    }

    private void deliver(ChannelCallback callback, boolean shownOnly) {
        try {
            List<Page> pages = dao.getAll();
            if (shownOnly) {
                List<Page> shown = new ArrayList<>();
                for (Page page : pages) {
                    if (page.getCommended() == null || page.getCommended() != NOT_COMMENDED) {
                        shown.add(page);
                    }
                }
                pages = shown;
            }
            callback.onLoaded(pages);
        } catch (RuntimeException e) {
            callback.error();
        }
        callback.finish();
    }

    public interface ChannelCallback {
        void onLoaded(List<Page> data);

        void error();

        void finish();
    }
}
