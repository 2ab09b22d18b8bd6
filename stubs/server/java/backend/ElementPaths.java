// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Page elements, banners, search, web page host lists, adverts, reports and usage events
 * (loader.ElementApi, loader.BannerApi, loader.WhiteListApi, ads.AdvertiseApi, report.ReportApi,
 * statistics.StatisticsApi, upload.UploadApi getFile). Picture addresses kept as "files/..." in
 * the seed, also inside element configs, are answered as addresses on this server.
 */
final class ElementPaths {
    private ElementPaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // the elements of a page in one place (type 1 my page, 2 a page of its own), by sort
        server.get("script-server/api/element/list", req -> {
            // pageId and type are read as numbers and turned back into text, because the stored
            // pageId and place fields are compared as text.
            String pageId = String.valueOf(req.intParam("pageId", 0));
            String place = String.valueOf(req.intParam("type", 0));
            JsonArray elements = new JsonArray();
            store.filter("elements", e -> Store.is(e, "pageId", pageId) && Store.is(e, "place", place)).stream()
                    .sorted(Comparator.comparingInt(e -> Store.number(e, "sort")))
                    .forEach(e -> elements.add(element(server, store, e)));
            return elements;
        });

        server.get("script-server/api/page/detail", req -> {
            JsonObject page = store.find("pages", "id", req.required("id"));
            if (page == null) {
                throw new BackendServer.Failure(404, "页面不存在");
            }
            return page;
        });

        // the banners of the comma-separated ids, in that order, of the region when one is given
        server.get("script-server/api/banner/list", req -> {
            String region = req.param("region");
            JsonArray banners = new JsonArray();
            for (String id : req.required("ids").split(",")) {
                JsonObject banner = store.find("banners", "id", id.trim());
                if (banner != null && (region == null || region.isEmpty() || Store.is(banner, "region", region))) {
                    banners.add(pictures(server, banner, "pic"));
                }
            }
            return banners;
        });

        server.get("script-server/api/livelihood/count", req -> {
            JsonObject count = new JsonObject();
            count.addProperty("count", store.table("livelihoodReports").size());
            return count;
        });

        server.get("script-server/api/weather", req -> {
            JsonObject weather = store.find("weather", "city", req.required("city"));
            if (weather == null) {
                throw new BackendServer.Failure(404, "暂无该城市天气");
            }
            return weather;
        });

        // articles whose title holds the keyword, newest first
        server.get("script-server/api/search/article", req -> {
            String keyword = req.required("keyword").trim();
            if (keyword.isEmpty()) {
                throw new BackendServer.Failure(400, "请输入关键词");
            }
            // each search counts towards the hot searches (HomePaths)
            synchronized (store) {
                JsonObject hot = store.find("hotSearches", "name", keyword);
                if (hot == null) {
                    hot = new JsonObject();
                    hot.addProperty("name", keyword);
                    store.insert("hotSearches", hot);
                }
                hot.addProperty("count", Store.number(hot, "count") + 1);
            }
            return articles(store.filter("articles", a -> String.valueOf(Store.text(a, "title")).contains(keyword)).stream()
                    .sorted(Comparator.comparingLong((JsonObject a) -> a.has("publishedTime") ? a.get("publishedTime").getAsLong() : 0).reversed())
                    .collect(Collectors.toList()));
        });

        server.get("script-server/api/article/listByIds", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : req.required("ids").split(",")) {
                JsonObject article = store.find("articles", "id", id.trim());
                if (article != null) {
                    rows.add(article);
                }
            }
            return articles(rows);
        });

        server.get("script-server/api/whitelist/list", req -> {
            JsonObject white = new JsonObject();
            JsonArray hosts = new JsonArray();
            store.table("whiteHosts").forEach(h -> hosts.add(Store.text(h, "host")));
            white.add("list", hosts);
            white.addProperty("hasApplist", store.table("whiteHosts").stream().anyMatch(h -> h.has("app")));
            return white;
        });

        server.get("script-server/api/whitelist/applist", req -> {
            JsonArray hosts = new JsonArray();
            store.filter("whiteHosts", h -> h.has("app") && h.get("app").getAsBoolean()).forEach(h -> hosts.add(Store.text(h, "host")));
            return hosts;
        });

        // the running floating adverts in random order, shown together when useMultiple is 1
        server.get("script-server/api/advertise/float", req -> {
            List<JsonObject> ads = new ArrayList<>(store.table("floatAdverts"));
            Collections.shuffle(ads);
            JsonArray list = new JsonArray();
            ads.forEach(ad -> list.add(pictures(server, ad, "pic")));
            // With no floatSettings row an empty object is read, so useMultiple and showTabs come
            // from Store's handling of missing fields.
            JsonObject setting = store.table("floatSettings").stream().findFirst().orElse(new JsonObject());
            JsonObject result = new JsonObject();
            result.add("randomAdvertiseList", list);
            result.addProperty("useMultiple", Store.number(setting, "useMultiple"));
            result.addProperty("showTabs", Store.text(setting, "showTabs"));
            return result;
        });

        // the latest start-up pop-up, or no data
        server.get("script-server/api/advertise/popup", req -> {
            List<JsonObject> popups = store.table("popups");
            // The last row of popups counts as the latest; an empty table is answered with JSON
            // null rather than an error.
            return popups.isEmpty() ? JsonNull.INSTANCE : pictures(server, popups.get(popups.size() - 1), "pic");
        });

        server.post("operatingtools/api/report/add", req -> {
            JsonObject user = req.requireUser();
            JsonObject report = req.json().deepCopy();
            if (!report.has("tableId") || !report.has("category")) {
                throw new BackendServer.Failure(400, "举报内容不完整");
            }
            report.addProperty("userId", Store.text(user, "id"));
            store.insert("reports", report);
            return JsonNull.INSTANCE;
        });

        server.post("script-server/api/statistics/add", req -> {
            JsonObject event = new JsonObject();
            event.addProperty("type", req.required("type"));
            event.addProperty("fromUrl", req.required("fromUrl"));
            event.addProperty("toUrl", req.required("toUrl"));
            store.insert("statistics", event);
            return JsonNull.INSTANCE;
        });

        // a stored upload: stored files are ready (status 2) as soon as they are kept
        server.get("bdfiles/api/file/one", req -> {
            String id = req.required("id");
            JsonObject file = new JsonObject();
            try {
                if (store.file(id) == null) {
                    throw new BackendServer.Failure(404, "文件不存在");
                }
            } catch (java.io.IOException e) {
                throw new BackendServer.Failure(500, "文件读取失败");
            }
            file.addProperty("id", id);
            file.addProperty("divcol", req.param("divcol"));
            file.addProperty("url", server.absolute("files/" + id));
            file.addProperty("oldUrl", server.absolute("files/" + id));
            file.addProperty("status", 2);
            return file;
        });
    }

    /** An element as the app reads it: its config as text with picture addresses on this server. */
    private static JsonObject element(BackendServer server, Store store, JsonObject row) {
        JsonObject element = new JsonObject();
        element.addProperty("type", Store.text(row, "kind"));
        element.addProperty("title", Store.text(row, "title"));
        element.addProperty("showTitle", Store.number(row, "showTitle"));
        element.addProperty("marginBottom", Store.number(row, "marginBottom"));
        JsonElement config = row.get("config");
        String text = config == null ? "{}" : config.isJsonPrimitive() ? config.getAsString() : config.toString();
        // Only quoted values beginning with files/ are rewritten, so "files/a.png" in the config
        // becomes the base URL followed by files/a.png.
        element.addProperty("config", text.replace("\"files/", "\"" + server.baseUrl() + "files/"));
        if (row.has("bannerIds")) {
            JsonArray list = new JsonArray();
            Arrays.stream(Store.text(row, "bannerIds").split(",")).map(id -> store.find("banners", "id", id.trim()))
                    .filter(b -> b != null).forEach(b -> list.add(pictures(server, b, "pic")));
            element.add("list", list);
        }
        return element;
    }

    private static JsonArray articles(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject article = row.deepCopy();
            article.addProperty("clientContentId", Store.text(row, "id"));
            if (!article.has("divcol")) {
                article.addProperty("divcol", "1");
            }
            list.add(article);
        }
        return list;
    }

    private static JsonObject pictures(BackendServer server, JsonObject row, String field) {
        JsonObject copy = row.deepCopy();
        copy.addProperty(field, server.absolute(Store.text(row, field)));
        return copy;
    }
}
