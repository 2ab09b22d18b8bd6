package data;

import com.selveno.bdregion.entity.circle.CircleItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import loader.CircleListLoader;

/**
 * The region-circle video lists the app shows, one per source (the circle tab, a tab list, a
 * search, a scroll element), each with the next page to load. The video player pages through the
 * list of the source it was opened from.
 */
public class CircleDataManager {
    /**
     * Where a list came from (TAB a region page's videos, EXAMINE its videos waiting for review); the
     * ordinal is what the player is started with.
     */
    public enum Source {
        ALL, TAB, SEARCH, SCROLL, EXAMINE
    }

    private static final CircleDataManager INSTANCE = new CircleDataManager();

    private final Map<Source, List<CircleItem>> lists = new EnumMap<>(Source.class);
    private final Map<Source, Integer> pages = new EnumMap<>(Source.class);
    private final Map<Source, String> regionIds = new EnumMap<>(Source.class);
    private final Map<Source, Integer> types = new EnumMap<>(Source.class);
    private String keyword;

    public static CircleDataManager getInstance() {
        return INSTANCE;
    }

    /** The source's live list. */
    public synchronized List<CircleItem> getList(Source source) {
        List<CircleItem> list = lists.get(source);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(source, list);
        }
        return list;
    }

    /** Replaces the source's list with a copy of items. */
    public synchronized void setList(List items, Source source) {
        clear(source);
        addItems(items, source);
    }

    public synchronized void addItems(List items, Source source) {
        for (Object item : items) {
            getList(source).add((CircleItem) item);
        }
    }

    public synchronized void clear(Source source) {
        getList(source).clear();
    }

    public synchronized CircleItem getItem(int position, Source source) {
        return getList(source).get(position);
    }

    public synchronized int getCount(Source source) {
        return getList(source).size();
    }

    /** The next page to load for the source (1 before any). */
    public synchronized int getPage(Source source) {
        Integer page = pages.get(source);
        return page == null ? 1 : page;
    }

    public synchronized void setPage(int page, Source source) {
        pages.put(source, page);
    }

    /** What the source's further pages are loaded with: the region (null: all) and the order type. */
    public synchronized void setQuery(Source source, String regionId, int type) {
        regionIds.put(source, regionId);
        types.put(source, type);
    }

    public synchronized String getRegionId(Source source) {
        return regionIds.get(source);
    }

    public synchronized int getType(Source source) {
        Integer type = types.get(source);
        return type == null ? 0 : type;
    }

    public int getPageSize(Source source) {
        return CircleListLoader.PAGE_SIZE;
    }

    public synchronized String getKeyword() {
        return keyword;
    }

    public synchronized void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
