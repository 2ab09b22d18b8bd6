package cache;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the addresses of the files this run uploaded or had processed (the most recent ones).
 */
public final class UrlCache {
    private static final int MAX = 100;
    private static final Set<String> URLS = Collections.synchronizedSet(new LinkedHashSet<>());

    private UrlCache() {
    }

    public static void cache(String url) {
        if (url == null) {
            return;
        }
        synchronized (URLS) {
            URLS.remove(url);
            URLS.add(url);
            if (URLS.size() > MAX) {
                URLS.remove(URLS.iterator().next());
            }
        }
    }
}
