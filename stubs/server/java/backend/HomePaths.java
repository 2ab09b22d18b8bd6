// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Home screen paths (app.home.HomeApi, data.HotSearchApi): the header image, the region totals
 * and the hot searches.
 */
final class HomePaths {
    static final int HOT_SEARCH_COUNT = 10;

    private HomePaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // the latest configured header; its image url is served by this server
        server.get("script-server/api/script/getAppHomeHeader", req -> {
            List<JsonObject> headers = store.table("homeHeaders");
            if (headers.isEmpty()) {
                throw new BackendServer.Failure(404, "未配置首页图片");
            }
            JsonObject header = headers.get(headers.size() - 1).deepCopy();
            header.addProperty("appHomeHeader", server.absolute(Store.text(header, "appHomeHeader")));
            return header;
        });

        // the most searched words first (counted by the article search), at most HOT_SEARCH_COUNT
        server.get("script-server/api/search/hot", req -> {
            JsonArray hots = new JsonArray();
            store.filter("hotSearches", row -> true).stream()
                    .sorted(Comparator.comparingInt((JsonObject row) -> Store.number(row, "count")).reversed())
                    .limit(HOT_SEARCH_COUNT)
                    .forEach(row -> {
                        JsonObject hot = new JsonObject();
                        hot.addProperty("name", Store.text(row, "name"));
                        hots.add(hot);
                    });
            return hots;
        });

        // totals of one region (regionId, default the first region): its users and its articles' reads
        server.get("interfaces/api/app/region/data/one", req -> {
            String regionId = req.param("regionId");
            JsonObject region = regionId != null ? store.find("regions", "id", regionId)
                    : store.table("regions").stream().findFirst().orElse(null);
            if (region == null) {
                throw new BackendServer.Failure(404, "地区不存在");
            }
            String id = Store.text(region, "id");
            JsonObject total = new JsonObject();
            total.addProperty("userNum", store.count("users", user -> Store.is(user, "regionId", id)));
            total.addProperty("clickNum", store.filter("articles", article -> Store.is(article, "regionId", id))
                    .stream().mapToLong(article -> Store.number(article, "clickNum")).sum());
            return total;
        });
    }
}
