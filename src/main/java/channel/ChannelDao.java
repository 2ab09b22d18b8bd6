package channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

import json.GsonHolder;

/**
 * The home channels stored on the device, in tab order (preferences "channels", JSON). Pages are
 * matched by id; writes are synchronous, so call it off the main thread.
 */
public class ChannelDao {
    static final String PREFS = "channels";
    static final String KEY = "pages";

    private final SharedPreferences preferences;

    public ChannelDao(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** All stored pages, in order; empty when none are stored. */
    public synchronized List<Page> getAll() {
        String json = preferences.getString(KEY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<Page> pages = GsonHolder.getInstance().getGson().fromJson(json, new TypeToken<List<Page>>() {
        }.getType());
        return pages == null ? new ArrayList<>() : pages;
    }

    /** Appends the pages that are not stored yet. */
    public synchronized void add(Page... pages) {
        List<Page> stored = getAll();
        for (Page page : pages) {
            if (indexOf(stored, page) < 0) {
                stored.add(page);
            }
        }
        save(stored);
    }

    /** Replaces the stored page of the same id, keeping its place. */
    public synchronized void update(Page page) {
        List<Page> stored = getAll();
        int index = indexOf(stored, page);
        if (index >= 0) {
            stored.set(index, page);
            save(stored);
        }
    }

    /** Removes the stored page of the same id. */
    public synchronized void delete(Page page) {
        List<Page> stored = getAll();
        int index = indexOf(stored, page);
        if (index >= 0) {
            stored.remove(index);
            save(stored);
        }
    }

    private static int indexOf(List<Page> pages, Page page) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getId() != null && pages.get(i).getId().equals(page.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void save(List<Page> pages) {
        preferences.edit().putString(KEY, GsonHolder.getInstance().getGson().toJson(pages)).commit();
    }
}
