// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * Channel content paths (loader.ContentApi, api.ReporterApi, api.SubscribeApi): the articles and
 * videos a page element asks of a channel, channel notices, channels by id, following reporters
 * and subscribing to media outlets. Articles are rows of "articles" with a channelId; the app
 * reads a row's id as its clientContentId. Notices are rows of "notices" {id, channelId, title,
 * publishedTime}, channels rows of "channels" {columnId, columnName, type (4 a video channel),
 * description, icon}. Follows of reporters are kept in "reporterFollows" {userId, reporterId},
 * subscriptions in "mediaSubscriptions" {userId, mediaId}.
 */
final class ContentPaths {
    private ContentPaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // a channel's articles for a page element: pictures only when asked, newest first or at random
        server.get("interfaces/api/app/content/element/articles", req -> elementArticles(server, req, false));
        // the same for the channel's videos (types 2 and 9) only
        server.get("interfaces/api/app/content/element/videos", req -> elementArticles(server, req, true));

        // the notices of the listed channels, newest first
        server.get("interfaces/api/app/content/notice/list", req -> {
            List<String> channels = ids(req.required("channels"));
            JsonArray notices = new JsonArray();
            store.filter("notices", row -> channels.contains(Store.text(row, "channelId"))).stream()
                    .sorted(Comparator.comparingLong((JsonObject row) -> time(row)).reversed())
                    .forEach(row -> notices.add(article(server, row)));
            return notices;
        });

        // the channels of the listed ids, in that order; unknown ids are left out
        server.get("interfaces/api/app/content/channel/list", req -> {
            JsonArray channels = new JsonArray();
            for (String id : ids(req.required("ids"))) {
                JsonObject channel = store.find("channels", "columnId", id);
                if (channel != null) {
                    JsonObject copy = channel.deepCopy();
                    copy.addProperty("icon", server.absolute(Store.text(channel, "icon")));
                    channels.add(copy);
                }
            }
            return channels;
        });

        server.post("interfaces/api/app/reporter/follow", req -> {
            String userId = Store.text(req.requireUser(), "id");
            String reporterId = req.required("reporterId");
            if (store.find("reporters", "id", reporterId) == null) {
                throw new BackendServer.Failure(404, "记者不存在");
            }
            if (reporterFollow(store, userId, reporterId) != null) {
                throw new BackendServer.Failure(400, "已关注");
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("userId", userId);
            follow.addProperty("reporterId", reporterId);
            store.insert("reporterFollows", follow);
            return null;
        });

        server.post("interfaces/api/app/reporter/unfollow", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonObject follow = reporterFollow(store, userId, req.required("reporterId"));
            if (follow == null) {
                throw new BackendServer.Failure(400, "未关注");
            }
            store.table("reporterFollows").remove(follow);
            return null;
        });

        // subscribes the signed-in user to the outlet, or ends the subscription when there is one
        server.post("interfaces/api/app/media/subscribe", req -> {
            String userId = Store.text(req.requireUser(), "id");
            String mediaId = req.required("mediaId");
            if (store.find("media", "id", mediaId) == null) {
                throw new BackendServer.Failure(404, "融媒号不存在");
            }
            List<JsonObject> subscriptions = store.table("mediaSubscriptions");
            JsonObject existing = subscriptions.stream()
                    .filter(row -> Store.is(row, "userId", userId) && Store.is(row, "mediaId", mediaId))
                    .findFirst().orElse(null);
            if (existing != null) {
                subscriptions.remove(existing);
                return 0;
            }
            JsonObject subscription = new JsonObject();
            subscription.addProperty("userId", userId);
            subscription.addProperty("mediaId", mediaId);
            subscriptions.add(subscription);
            return 1;
        });
    }

    private static JsonArray elementArticles(BackendServer server, Request req, boolean videos) {
        int channelId = req.intParam("channelId", 0);
        int size = Math.max(0, req.intParam("size", 10));
        boolean needpic = "true".equals(req.param("needpic"));
        boolean commend = req.intParam("commend", 0) == 1;
        int source = req.intParam("source", 0);
        List<JsonObject> rows = server.store().filter("articles", row -> Store.number(row, "channelId") == channelId
                && (!needpic || !isEmpty(Store.text(row, "coverPath")))
                && (!commend || "true".equals(Store.text(row, "commend")))
                && (source <= 0 || Store.number(row, "sourceType") == source)
                && (!videos || Store.number(row, "type") == 2 || Store.number(row, "type") == 9));
        int orderType = req.intParam("orderType", 1);
        if (orderType == 2) {
            rows = new ArrayList<>(rows);
            Collections.shuffle(rows, new Random());
        } else if (orderType == 1) {
            rows = rows.stream().sorted(Comparator.comparingLong((JsonObject row) -> time(row)).reversed())
                    .collect(Collectors.toList());
        }
        JsonArray articles = new JsonArray();
        rows.stream().limit(size).forEach(row -> articles.add(article(server, row)));
        return articles;
    }

    /** A row as the app's Article: its id as clientContentId, addresses on this server. */
    static JsonObject article(BackendServer server, JsonObject row) {
        JsonObject article = row.deepCopy();
        article.addProperty("clientContentId", Store.text(row, "id"));
        if (!article.has("divcol")) {
            article.addProperty("divcol", "1");
        }
        String covers = Store.text(row, "coverPath");
        if (!isEmpty(covers)) {
            article.addProperty("coverPath", Arrays.stream(covers.split(","))
                    .map(server::absolute).collect(Collectors.joining(",")));
        }
        return article;
    }

    private static JsonObject reporterFollow(Store store, String userId, String reporterId) {
        return store.table("reporterFollows").stream()
                .filter(row -> Store.is(row, "userId", userId) && Store.is(row, "reporterId", reporterId))
                .findFirst().orElse(null);
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static long time(JsonObject row) {
        String time = Store.text(row, "publishedTime");
        return time == null ? 0 : Long.parseLong(time);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
