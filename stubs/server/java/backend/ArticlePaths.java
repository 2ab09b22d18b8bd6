// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * Article detail paths (api.ArticleApi): one article with the signed-in user's state, time-line and
 * random pages, channel pages, comments, read / collect / like, read-time records, channel
 * subscriptions, a channel's days and each day's articles, study items, related articles, albums and
 * subjects, and the signed-in user's collections, history and subscriptions.
 *
 * Articles are the rows of "articles" (see ContentPaths); a row's ordertime is its publishedTime
 * unless it has its own, and a row with "daysAgo" instead of a publishedTime was published that
 * many days before the server started (at "hour", default 9). Comments are rows of "comments"
 * {id, artid, divcol, content, userid, uname, photo, createTime, replyid, replyUname, replyUid}
 * (a reply's replyid is its top-level comment); per-user state is kept in "collects" and
 * "approves" {userId, articleId, time}, "readHistory" {userId, articleId, time},
 * "channelSubscriptions" {userId, channelId}, read-time records in "readTimes". Albums and
 * subjects are rows of "albums" / "subjects" {id, title, description, cover, articleIds}.
 * "files/media/clip.wav" is a short tone the audio and video rows play.
 */
final class ArticlePaths {
    private ArticlePaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        store.putFile("media/clip.wav", tone(1500));
        for (JsonObject row : store.table("articles")) {
            if (!row.has("publishedTime") && row.has("daysAgo")) {
                LocalDate day = LocalDate.now().minusDays(Store.number(row, "daysAgo"));
                int hour = row.has("hour") ? Store.number(row, "hour") : 9;
                row.addProperty("publishedTime", day.atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        }

        server.get("interfaces/api/app/content/article/detail", req -> {
            JsonObject row = findArticle(store, req.required("id"));
            return detail(server, store, row, req.user());
        });

        // up to size articles of the channel next to ordertime: newer ones oldest first, or older ones newest first
        server.get("interfaces/api/app/content/article/timeline", req -> {
            int channelId = req.intParam("channelId", 0);
            long ordertime = Long.parseLong(req.required("ordertime"));
            boolean before = "true".equals(req.param("before"));
            int size = req.intParam("size", 10);
            List<String> tags = list(req.param("tagIds"));
            Comparator<JsonObject> byTime = Comparator.comparingLong(ArticlePaths::ordertime);
            return rows(server, store.filter("articles", row -> Store.number(row, "channelId") == channelId
                            && hasTag(row, tags) && (before ? ordertime(row) > ordertime : ordertime(row) < ordertime)).stream()
                    .sorted(before ? byTime : byTime.reversed()).limit(size).collect(Collectors.toList()));
        });

        // a page of the channel's articles in an order fixed per channel, as random as the app needs
        server.post("interfaces/api/app/content/article/random", req -> {
            JsonObject param = req.json();
            int channelId = param.has("channelid") ? param.get("channelid").getAsInt() : 0;
            int page = param.has("page") ? param.get("page").getAsInt() : 1;
            int size = param.has("size") ? param.get("size").getAsInt() : 10;
            List<String> tags = new ArrayList<>();
            if (param.has("tagids") && param.get("tagids").isJsonArray()) {
                param.getAsJsonArray("tagids").forEach(tag -> tags.add(tag.getAsString()));
            }
            List<JsonObject> rows = new ArrayList<>(store.filter("articles",
                    row -> Store.number(row, "channelId") == channelId && hasTag(row, tags)));
            rows.sort(Comparator.comparing(row -> Store.text(row, "id")));
            Collections.shuffle(rows, new Random(channelId));
            return rows(server, slice(rows, page, size));
        });

        server.get("interfaces/api/app/content/channel/page", req -> pageOf(server, channelRows(store, req.intParam("channelId", 0)),
                req.intParam("page", 1), req.intParam("size", 10)));

        server.get("interfaces/api/app/content/study/list", req -> pageOf(server, channelRows(store, req.intParam("channelId", 0)),
                req.intParam("page", 1), req.intParam("size", 10)));

        // top-level comments newest first, each with its replies oldest first
        server.get("interfaces/api/app/content/comment/list", req -> {
            String artid = req.required("artid");
            List<JsonObject> top = store.filter("comments", row -> Store.is(row, "artid", artid) && Store.text(row, "replyid") == null)
                    .stream().sorted(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "createTime"))).reversed())
                    .collect(Collectors.toList());
            JsonArray comments = new JsonArray();
            for (JsonObject row : slice(top, req.intParam("page", 1), req.intParam("size", 10))) {
                JsonObject comment = comment(server, row);
                JsonArray replies = new JsonArray();
                store.filter("comments", reply -> Store.is(reply, "replyid", Store.text(row, "id"))).stream()
                        .sorted(Comparator.comparingLong((JsonObject reply) -> Long.parseLong(Store.text(reply, "createTime"))))
                        .forEach(reply -> replies.add(comment(server, reply)));
                comment.add("replies", replies);
                comments.add(comment);
            }
            return comments;
        });

        server.post("interfaces/api/app/content/comment/add", req -> {
            JsonObject user = req.requireUser();
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new BackendServer.Failure(400, "评论内容不能为空");
            }
            findArticle(store, req.required("artid"));
            String replyid = req.param("replyid");
            if (replyid != null && store.find("comments", "id", replyid) == null) {
                throw new BackendServer.Failure(404, "评论不存在");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("artid", req.required("artid"));
            comment.addProperty("divcol", req.param("divcol"));
            comment.addProperty("content", content.trim());
            comment.addProperty("userid", Store.text(user, "id"));
            comment.addProperty("uname", Store.text(user, "name"));
            comment.addProperty("photo", Store.text(user, "photo"));
            comment.addProperty("createTime", System.currentTimeMillis());
            comment.addProperty("replyid", replyid);
            comment.addProperty("replyUname", req.param("replyUname"));
            comment.addProperty("replyUid", req.param("replyUid"));
            store.insert("comments", comment);
            return null;
        });

        // a read counts on the article; a signed-in user's read goes to the top of the history
        server.post("interfaces/api/app/content/article/read", req -> {
            JsonObject row = findArticle(store, req.required("id"));
            row.addProperty("readedNum", Store.number(row, "readedNum") + 1);
            if (req.user() != null) {
                String userId = Store.text(req.user(), "id");
                store.table("readHistory").removeIf(read -> Store.is(read, "userId", userId) && Store.is(read, "articleId", Store.text(row, "id")));
                mark(store, "readHistory", userId, Store.text(row, "id"));
            }
            return null;
        });

        server.post("interfaces/api/app/content/article/collect", req -> toggle(store, req, "collects"));
        server.post("interfaces/api/app/content/article/approve", req -> toggle(store, req, "approves"));

        // opens a read-time record (no id) or closes it (id and end time)
        server.post("interfaces/api/app/content/article/readtime", req -> {
            JsonObject body = req.json();
            String id = body.has("id") && !body.get("id").isJsonNull() ? body.get("id").getAsString() : null;
            if (id == null) {
                JsonObject record = body.deepCopy();
                record.remove("id");
                if (req.user() != null) {
                    record.addProperty("userId", Store.text(req.user(), "id"));
                }
                store.insert("readTimes", record);
                return record;
            }
            JsonObject record = store.find("readTimes", "id", id);
            if (record == null) {
                throw new BackendServer.Failure(404, "记录不存在");
            }
            if (body.has("endTime")) {
                record.add("endTime", body.get("endTime"));
            }
            return record;
        });

        server.post("interfaces/api/app/content/channel/subscribe", req -> {
            String userId = Store.text(req.requireUser(), "id");
            String channelId = req.required("channelId");
            if (store.find("channels", "columnId", channelId) == null) {
                throw new BackendServer.Failure(404, "栏目不存在");
            }
            store.table("channelSubscriptions").removeIf(row -> Store.is(row, "userId", userId) && Store.is(row, "channelId", channelId));
            if (!"true".equals(req.param("subscribe"))) {
                return 0;
            }
            JsonObject subscription = new JsonObject();
            subscription.addProperty("userId", userId);
            subscription.addProperty("channelId", channelId);
            store.insert("channelSubscriptions", subscription);
            return 1;
        });

        // the 15 days up to date, oldest first, with the channel's articles published on each
        server.get("interfaces/api/app/content/channel/dates", req -> {
            int channelId = req.intParam("channelId", 0);
            LocalDate last = LocalDate.parse(req.required("date"));
            JsonArray dates = new JsonArray();
            for (LocalDate day = last.minusDays(14); !day.isAfter(last); day = day.plusDays(1)) {
                LocalDate current = day;
                JsonObject date = new JsonObject();
                date.addProperty("date", day.toString());
                date.addProperty("count", store.count("articles", row -> Store.number(row, "channelId") == channelId
                        && current.equals(dayOf(row))));
                dates.add(date);
            }
            return dates;
        });

        server.get("interfaces/api/app/content/channel/date/articles", req -> {
            int channelId = req.intParam("channelId", 0);
            LocalDate day = LocalDate.parse(req.required("date"));
            List<String> tags = list(req.param("tagIds"));
            List<JsonObject> rows = store.filter("articles", row -> Store.number(row, "channelId") == channelId
                    && day.equals(dayOf(row)) && hasTag(row, tags)).stream()
                    .sorted(Comparator.comparingLong(ArticlePaths::ordertime).reversed()).collect(Collectors.toList());
            return rows(server, slice(rows, req.intParam("page", 1), req.intParam("size", 10)));
        });

        // other articles of the same channel and kind (videos with videos), newest first
        server.get("interfaces/api/app/content/article/related", req -> {
            JsonObject row = findArticle(store, req.required("id"));
            boolean video = isVideo(row);
            return rows(server, store.filter("articles", other -> other != row
                            && Store.number(other, "channelId") == Store.number(row, "channelId") && isVideo(other) == video).stream()
                    .sorted(Comparator.comparingLong(ArticlePaths::ordertime).reversed())
                    .limit(req.intParam("size", 6)).collect(Collectors.toList()));
        });

        server.get("interfaces/api/app/content/album/detail", req -> set(server, store, "albums", req.required("id")));
        server.get("interfaces/api/app/content/subject/detail", req -> set(server, store, "subjects", req.required("id")));

        server.get("interfaces/api/app/content/media/articles", req -> {
            String mediaId = req.required("mediaId");
            boolean video = "true".equals(req.param("video"));
            List<JsonObject> rows = store.filter("articles", row -> Store.is(row, "mediaId", mediaId) && (!video || isVideo(row)))
                    .stream().sorted(Comparator.comparingLong(ArticlePaths::ordertime).reversed()).collect(Collectors.toList());
            return rows(server, slice(rows, req.intParam("page", 1), req.intParam("size", 10)));
        });

        server.get("interfaces/api/app/content/user/collect/list", req -> userArticles(server, store, req, "collects"));
        server.get("interfaces/api/app/content/user/history/list", req -> userArticles(server, store, req, "readHistory"));

        server.get("interfaces/api/app/content/user/media/list", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonArray media = new JsonArray();
            for (JsonObject subscription : slice(store.filter("mediaSubscriptions", row -> Store.is(row, "userId", userId)),
                    req.intParam("page", 1), req.intParam("size", 20))) {
                JsonObject row = store.find("media", "id", Store.text(subscription, "mediaId"));
                if (row != null) {
                    JsonObject copy = row.deepCopy();
                    copy.addProperty("logo", server.absolute(Store.text(row, "logo")));
                    copy.addProperty("subscribe", 1);
                    media.add(copy);
                }
            }
            return media;
        });

        server.get("interfaces/api/app/content/user/channel/list", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonArray channels = new JsonArray();
            for (JsonObject subscription : slice(store.filter("channelSubscriptions", row -> Store.is(row, "userId", userId)),
                    req.intParam("page", 1), req.intParam("size", 20))) {
                JsonObject row = store.find("channels", "columnId", Store.text(subscription, "channelId"));
                if (row != null) {
                    JsonObject copy = row.deepCopy();
                    copy.addProperty("icon", server.absolute(Store.text(row, "icon")));
                    channels.add(copy);
                }
            }
            return channels;
        });

        server.get("interfaces/api/app/content/user/reporter/list", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonArray reporters = new JsonArray();
            for (JsonObject follow : slice(store.filter("reporterFollows", row -> Store.is(row, "userId", userId)),
                    req.intParam("page", 1), req.intParam("size", 20))) {
                JsonObject row = store.find("reporters", "id", Store.text(follow, "reporterId"));
                if (row != null) {
                    JsonObject copy = row.deepCopy();
                    copy.addProperty("reporterPhoto", server.absolute(Store.text(row, "reporterPhoto")));
                    copy.addProperty("status", 1);
                    reporters.add(copy);
                }
            }
            return reporters;
        });
    }

    private static JsonObject findArticle(Store store, String id) {
        JsonObject row = store.find("articles", "id", id);
        if (row == null) {
            throw new BackendServer.Failure(404, "该文章已被删除");
        }
        return row;
    }

    /** The article with its counts, its channel, and the signed-in user's collect, like and subscribe state. */
    private static JsonObject detail(BackendServer server, Store store, JsonObject row, JsonObject user) {
        JsonObject article = ContentPaths.article(server, row);
        String id = Store.text(row, "id");
        article.addProperty("ordertime", ordertime(row));
        article.addProperty("readedNum", Store.number(row, "readedNum"));
        article.addProperty("commentNum", store.count("comments", c -> Store.is(c, "artid", id)));
        article.addProperty("collectNum", store.count("collects", c -> Store.is(c, "articleId", id)));
        article.addProperty("approveNum", store.count("approves", c -> Store.is(c, "articleId", id)));
        absolute(server, article, "url");
        absolute(server, article, "wxShareImg");
        String userId = user == null ? null : Store.text(user, "id");
        article.addProperty("collected", userId != null && marked(store, "collects", userId, id) != null);
        article.addProperty("approved", userId != null && marked(store, "approves", userId, id) != null);
        JsonObject channel = store.find("channels", "columnId", Store.text(row, "channelId"));
        if (channel != null) {
            article.addProperty("channelname", Store.text(channel, "columnName"));
            article.addProperty("channelIcon", server.absolute(Store.text(channel, "icon")));
            article.addProperty("channelSubscribe", userId != null && store.count("channelSubscriptions",
                    s -> Store.is(s, "userId", userId) && Store.is(s, "channelId", Store.text(channel, "columnId"))) > 0 ? 1 : 0);
        }
        return article;
    }

    /** state 1: the mark is taken away (answer 0); otherwise it is set (answer 1). */
    private static int toggle(Store store, Request req, String table) {
        String userId = Store.text(req.requireUser(), "id");
        String articleId = Store.text(findArticle(store, req.required("id")), "id");
        JsonObject existing = marked(store, table, userId, articleId);
        if (req.intParam("state", 0) == 1) {
            if (existing != null) {
                store.table(table).remove(existing);
            }
            return 0;
        }
        if (existing == null) {
            mark(store, table, userId, articleId);
        }
        return 1;
    }

    private static JsonObject marked(Store store, String table, String userId, String articleId) {
        return store.table(table).stream()
                .filter(row -> Store.is(row, "userId", userId) && Store.is(row, "articleId", articleId))
                .findFirst().orElse(null);
    }

    private static void mark(Store store, String table, String userId, String articleId) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("articleId", articleId);
        row.addProperty("time", System.nanoTime());
        store.insert(table, row);
    }

    /** The articles the signed-in user marked in table, latest first. */
    private static JsonArray userArticles(BackendServer server, Store store, Request req, String table) {
        String userId = Store.text(req.requireUser(), "id");
        List<JsonObject> marks = store.filter(table, row -> Store.is(row, "userId", userId)).stream()
                .sorted(Comparator.comparingLong((JsonObject row) -> Long.parseLong(Store.text(row, "time"))).reversed())
                .collect(Collectors.toList());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject mark : slice(marks, req.intParam("page", 1), req.intParam("size", 20))) {
            JsonObject row = store.find("articles", "id", Store.text(mark, "articleId"));
            if (row != null) {
                rows.add(row);
            }
        }
        return rows(server, rows);
    }

    private static JsonObject set(BackendServer server, Store store, String table, String id) {
        JsonObject row = store.find(table, "id", id);
        if (row == null) {
            throw new BackendServer.Failure(404, "内容不存在");
        }
        JsonObject set = row.deepCopy();
        set.remove("articleIds");
        set.addProperty("cover", server.absolute(Store.text(row, "cover")));
        List<JsonObject> rows = new ArrayList<>();
        if (row.has("articleIds")) {
            for (JsonElement articleId : row.getAsJsonArray("articleIds")) {
                JsonObject article = store.find("articles", "id", articleId.getAsString());
                if (article != null) {
                    rows.add(article);
                }
            }
        }
        set.add("articles", rows(server, rows));
        return set;
    }

    private static List<JsonObject> channelRows(Store store, int channelId) {
        return store.filter("articles", row -> Store.number(row, "channelId") == channelId).stream()
                .sorted(Comparator.comparingLong(ArticlePaths::ordertime).reversed()).collect(Collectors.toList());
    }

    /** A page of articles as {total, pageNum, pageSize, list, timestamp}. */
    private static JsonObject pageOf(BackendServer server, List<JsonObject> rows, int page, int size) {
        JsonObject result = Store.page(rows, page, size);
        result.add("list", rows(server, slice(rows, page, size)));
        result.addProperty("timestamp", System.currentTimeMillis());
        return result;
    }

    private static JsonArray rows(BackendServer server, List<JsonObject> rows) {
        JsonArray articles = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject article = ContentPaths.article(server, row);
            article.addProperty("ordertime", ordertime(row));
            absolute(server, article, "url");
            articles.add(article);
        }
        return articles;
    }

    private static JsonObject comment(BackendServer server, JsonObject row) {
        JsonObject comment = row.deepCopy();
        comment.addProperty("photo", server.absolute(Store.text(row, "photo")));
        return comment;
    }

    private static <T> List<T> slice(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** A stored relative address ("files/...") made absolute; web links stay as they are. */
    private static void absolute(BackendServer server, JsonObject article, String field) {
        String value = Store.text(article, field);
        if (value != null && value.startsWith("files/")) {
            article.addProperty(field, server.absolute(value));
        }
    }

    private static long ordertime(JsonObject row) {
        String time = Store.text(row, row.has("ordertime") ? "ordertime" : "publishedTime");
        return time == null ? 0 : Long.parseLong(time);
    }

    private static LocalDate dayOf(JsonObject row) {
        String time = Store.text(row, "publishedTime");
        return time == null ? null : Instant.ofEpochMilli(Long.parseLong(time)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean isVideo(JsonObject row) {
        int type = Store.number(row, "type");
        return type == 2 || type == 9 || type == 12;
    }

    private static boolean hasTag(JsonObject row, List<String> tags) {
        if (tags.isEmpty()) {
            return true;
        }
        if (!row.has("tags")) {
            return false;
        }
        for (JsonElement tag : row.getAsJsonArray("tags")) {
            if (tags.contains(tag.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> list(String csv) {
        List<String> values = new ArrayList<>();
        if (csv != null) {
            for (String value : csv.split(",")) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }

    /** A mono 16-bit 8 kHz WAV of a 440 Hz tone, durationMs long. */
    private static byte[] tone(int durationMs) {
        int rate = 8000;
        int samples = rate * durationMs / 1000;
        ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        data.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        data.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            data.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data.array(), 0, data.capacity());
        return out.toByteArray();
    }
}
