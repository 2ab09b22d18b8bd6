// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Main-screen paths (app.home.HomeApi): the bottom-bar tabs, the pages (channel tabs) of each
 * main-screen tab with the tab shown first, and the latest app version with the users' notice.
 */
final class ShellPaths {
    private ShellPaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // every configured bottom-bar tab; its icon paths are served by this server
        server.get("script-server/api/bottom/tabs", req -> {
            JsonArray tabs = new JsonArray();
            for (JsonObject tab : store.table("bottomTabs")) {
                JsonObject copy = tab.deepCopy();
                for (String icon : new String[]{"iconUnselect", "iconSelect", "iconSelectRed"}) {
                    if (copy.has(icon)) {
                        copy.addProperty(icon, server.absolute(Store.text(copy, icon)));
                    }
                }
                tabs.add(copy);
            }
            return tabs;
        });

        // the pages of a main-screen tab in their order, and the position of the one shown first
        server.get("script-server/api/page/init", req -> {
            int tabId = req.intParam("tabId", 1);
            JsonObject init = new JsonObject();
            init.add("tabs", pagesOf(store, tabId));
            JsonObject setting = store.find("tabSettings", "tabId", String.valueOf(tabId));
            init.addProperty("init", setting == null ? 0 : Store.number(setting, "init"));
            return init;
        });

        server.get("script-server/api/page/tabs", req -> pagesOf(store, req.intParam("tabId", 1)));

        // the highest released version, with the newest notice for the users if there is one
        server.get("script-server/api/app/version", req -> {
            List<JsonObject> versions = store.table("appVersions");
            JsonObject latest = versions.stream()
                    .max(Comparator.comparingInt(row -> Store.number(row, "versionCode")))
                    .orElseThrow(() -> new BackendServer.Failure(404, "暂无版本信息"));
            JsonObject copy = latest.deepCopy();
            copy.addProperty("downloadUrl", server.absolute(Store.text(copy, "downloadUrl")));
            List<JsonObject> notices = store.table("appNotices");
            if (!notices.isEmpty()) {
                copy.add("notice", notices.get(notices.size() - 1).deepCopy());
            }
            return copy;
        });

        // one page (from 1) of a channel's articles, newest first, in the form every article path answers
        server.get("interfaces/api/app/content/channel/articles", req -> {
            int channelId = req.intParam("channelId", 0);
            int page = Math.max(1, req.intParam("page", 1));
            int size = Math.max(1, req.intParam("size", 20));
            JsonArray articles = new JsonArray();
            store.filter("articles", row -> Store.number(row, "channelId") == channelId).stream()
                    .sorted(Comparator.comparing((JsonObject row) -> Long.parseLong(
                            Store.text(row, "publishedTime") == null ? "0" : Store.text(row, "publishedTime"))).reversed())
                    .skip((long) (page - 1) * size)
                    .limit(size)
                    .forEach(row -> articles.add(ContentPaths.article(server, row)));
            return articles;
        });

        // region circle: its tabs, the posts of the users one follows
        server.get("circle/api/region/tabs", req -> store.table("circleTabs"));
        server.get("circle/api/theme/follow", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonArray themes = new JsonArray();
            for (JsonObject follow : store.filter("follows", row -> Store.is(row, "userId", userId))) {
                for (JsonObject theme : store.filter("themes", row -> Store.is(row, "userId", Store.text(follow, "followId")))) {
                    themes.add(withAuthor(store, theme));
                }
            }
            return themes;
        });

        // a user's shop (the signed-in user's without userId)
        server.get("shop/api/shop/config", req -> {
            String userId = req.param("userId") != null ? req.param("userId") : Store.text(req.requireUser(), "id");
            // type 1 asks for a region's shop: userId then holds the region id
            JsonObject shop = store.find("shops", req.intParam("type", 0) == 1 ? "regionId" : "userId", userId);
            if (shop == null) {
                throw new BackendServer.Failure(404, "您还没有开通店铺");
            }
            return shop;
        });

        // an anchor announces a coming live
        server.post("regionlive/api/preview/save", req -> {
            String userId = Store.text(req.requireUser(), "id");
            if (req.param("title") == null || req.param("startTime") == null) {
                throw new BackendServer.Failure(400, "请填写预告标题和开始时间");
            }
            JsonObject preview = new JsonObject();
            preview.addProperty("userId", userId);
            preview.addProperty("anchorId", req.param("anchorId"));
            preview.addProperty("title", req.param("title"));
            preview.addProperty("startTime", req.param("startTime"));
            return store.insert("previews", preview);
        });
    }

    private static JsonObject withAuthor(Store store, JsonObject theme) {
        JsonObject copy = theme.deepCopy();
        JsonObject user = store.find("users", "id", Store.text(theme, "userId"));
        copy.addProperty("userName", user == null ? "" : Store.text(user, "name"));
        return copy;
    }

    private static JsonArray pagesOf(Store store, int tabId) {
        JsonArray pages = new JsonArray();
        store.filter("pages", page -> Store.number(page, "tabId") == tabId).stream()
                .sorted(Comparator.comparingInt(page -> Store.number(page, "sort")))
                .forEach(page -> pages.add(page.deepCopy()));
        return pages;
    }
}
