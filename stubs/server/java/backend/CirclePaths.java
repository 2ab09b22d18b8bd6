// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Circle paths (request.CircleApi, circle.CircleVideoApi).
 *
 * Circle posts are rows of "themes" {id, divcol, circleId, userId, name (title), content, img
 * (addresses, comma separated), imgMsg, video, videoCover, videoMsg, type (0 text and pictures, 1
 * long text, 2 video), likeNum, createTime, address} in the circles of "circles" {id, name, cover};
 * the circle page's banners are "circleBanners" {id, pic, link}. Likes and collects are
 * "themeLikes" / "themeCollects" {userId, themeId}; follows are the "follows" table. Comments are
 * "circleComments" {id, themeId, content, userId, createTime, parentId, replyComment}: a reply's
 * parentId is its top-level comment, replyComment the comment it answers.
 *
 * Region-circle videos are rows of "circleVideos" {id, divcol, title, url, videoCover, userId,
 * regionId, locationName, latitude, longitude, address, shopJson, click, status (1 published, 0 under
 * review), createtime}, in the regions of "regions"; a list shows the published ones and the
 * viewer's own. Their comments are "videoComments" {id, videoId, content, userId, createTime,
 * parentId, replyComment}, liked in "videoCommentLikes" {userId, commentId}. A shop's goods are
 * "goods" {id, shopId, name, price, cover, link}.
 */
final class CirclePaths {
    private CirclePaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.get("circle/api/circle/list", req -> {
            JsonArray circles = new JsonArray();
            for (JsonObject row : store.table("circles")) {
                JsonObject circle = row.deepCopy();
                circle.addProperty("cover", server.absolute(Store.text(row, "cover")));
                circles.add(circle);
            }
            return circles;
        });

        server.get("circle/api/circle/banners", req -> {
            JsonArray banners = new JsonArray();
            for (JsonObject row : store.table("circleBanners")) {
                JsonObject banner = row.deepCopy();
                banner.addProperty("pic", server.absolute(Store.text(row, "pic")));
                banners.add(banner);
            }
            return banners;
        });

        // a page of posts, newest first: all (type 0), a circle's or subject's (3, 4), a user's (5)
        server.get("circle/api/theme/list", req -> {
            int type = req.intParam("type", 0);
            String circleId = req.param("circleId");
            String userId = req.param("userId");
            List<JsonObject> rows = store.filter("themes", row -> type == 0
                    || ((type == 3 || type == 4) && Store.is(row, "circleId", circleId))
                    || (type == 5 && Store.is(row, "userId", userId))).stream()
                    .sorted(Comparator.comparingLong(CirclePaths::createTime).reversed())
                    .collect(Collectors.toList());
            JsonArray themes = new JsonArray();
            for (JsonElement row : Store.page(rows, req.intParam("page", 1), req.intParam("size", 10)).getAsJsonArray("list")) {
                themes.add(theme(server, store, row.getAsJsonObject(), req.user()));
            }
            return themes;
        });

        server.get("circle/api/theme/detail", req -> theme(server, store, findTheme(store, req.required("id")), req.user()));

        server.post("circle/api/theme/save", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonObject param = req.json();
            String circleId = Store.text(param, "circleId");
            if (circleId == null || store.find("circles", "id", circleId) == null) {
                throw new BackendServer.Failure(400, "请选择圈子");
            }
            String content = Store.text(param, "content");
            if (content == null || content.trim().isEmpty()) {
                throw new BackendServer.Failure(400, "内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("divcol", "1");
            row.addProperty("circleId", circleId);
            row.addProperty("userId", userId);
            row.addProperty("name", Store.text(param, "title"));
            row.addProperty("content", content);
            row.addProperty("img", Store.text(param, "img"));
            row.addProperty("imgMsg", Store.text(param, "imgMsg"));
            row.addProperty("video", Store.text(param, "video"));
            row.addProperty("videoCover", Store.text(param, "videoCover"));
            row.addProperty("videoMsg", Store.text(param, "videoMsg"));
            row.addProperty("type", Store.text(param, "video") != null ? 2 : Store.number(param, "longText") == 1 ? 1 : 0);
            row.addProperty("likeNum", 0);
            row.addProperty("createTime", System.currentTimeMillis());
            store.insert("themes", row);
            return theme(server, store, row, req.user());
        });

        server.post("circle/api/theme/like", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonObject theme = findTheme(store, req.required("id"));
            boolean like = "true".equals(req.param("like"));
            boolean had = mark(store, "themeLikes", userId, "themeId", Store.text(theme, "id"), like);
            if (had != like) {
                theme.addProperty("likeNum", Math.max(0, Store.number(theme, "likeNum") + (like ? 1 : -1)));
            }
            return like;
        });

        server.post("circle/api/theme/collect", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonObject theme = findTheme(store, req.required("id"));
            boolean collect = "true".equals(req.param("collect"));
            mark(store, "themeCollects", userId, "themeId", Store.text(theme, "id"), collect);
            return collect;
        });

        // only the author deletes a post; its comments go with it
        server.post("circle/api/theme/delete", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonObject theme = findTheme(store, req.required("id"));
            if (!Store.is(theme, "userId", userId)) {
                throw new BackendServer.Failure(403, "只能删除自己发布的内容");
            }
            store.table("themes").remove(theme);
            store.table("circleComments").removeIf(row -> Store.is(row, "themeId", Store.text(theme, "id")));
            return true;
        });

        server.post("circle/api/user/follow", req -> {
            String userId = Store.text(req.requireUser(), "id");
            String followId = req.required("followId");
            if (followId.equals(userId)) {
                throw new BackendServer.Failure(400, "不能关注自己");
            }
            if (store.find("users", "id", followId) == null) {
                throw new BackendServer.Failure(404, "用户不存在");
            }
            boolean follow = "true".equals(req.param("follow"));
            boolean had = store.count("follows", row -> Store.is(row, "userId", userId) && Store.is(row, "followId", followId)) > 0;
            if (follow && !had) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId);
                row.addProperty("followId", followId);
                row.addProperty("type", 2);
                store.table("follows").add(row);
            } else if (!follow) {
                store.table("follows").removeIf(row -> Store.is(row, "userId", userId) && Store.is(row, "followId", followId));
            }
            return follow;
        });

        // a page of a post's top-level comments, newest first, each with how many replies it has
        server.get("circle/api/comment/list", req -> {
            String themeId = req.required("id");
            List<JsonObject> rows = store.filter("circleComments", row -> Store.is(row, "themeId", themeId)
                    && Store.text(row, "parentId") == null).stream()
                    .sorted(Comparator.comparingLong(CirclePaths::createTime).reversed()).collect(Collectors.toList());
            return comments(server, store, "circleComments", rows, req);
        });

        // a page of the replies under a top-level comment, oldest first
        server.get("circle/api/comment/replies", req -> {
            String parentId = req.required("id");
            List<JsonObject> rows = store.filter("circleComments", row -> Store.is(row, "parentId", parentId)).stream()
                    .sorted(Comparator.comparingLong(CirclePaths::createTime)).collect(Collectors.toList());
            return comments(server, store, "circleComments", rows, req);
        });

        server.post("circle/api/comment/save", req -> {
            JsonObject user = req.requireUser();
            JsonObject param = req.json();
            JsonObject theme = findTheme(store, Store.text(param, "id"));
            JsonObject row = newComment(store, "circleComments", user, param);
            row.addProperty("themeId", Store.text(theme, "id"));
            store.insert("circleComments", row);
            return comment(server, store, "circleComments", row);
        });

        // a page of videos: type 0 newest first, 1 most played first; of one region when regionId is
        // given; status 0 lists those under review instead
        server.get("circle/api/video/list", req -> {
            String viewer = req.user() == null ? null : Store.text(req.user(), "id");
            Comparator<JsonObject> order = req.intParam("type", 0) == 1
                    ? Comparator.comparingLong((JsonObject row) -> Store.number(row, "click"))
                    : Comparator.comparingLong((JsonObject row) -> longOf(row, "createtime"));
            String regionId = req.param("regionId");
            boolean waiting = "0".equals(req.param("status"));
            List<JsonObject> rows = store.filter("circleVideos", row -> (regionId == null || Store.is(row, "regionId", regionId))
                    && (waiting ? Store.number(row, "status") == 0
                    : Store.number(row, "status") == 1 || (viewer != null && Store.is(row, "userId", viewer)))).stream()
                    .sorted(order.reversed()).collect(Collectors.toList());
            JsonObject page = Store.page(rows, req.intParam("page", 1), req.intParam("size", 20));
            JsonArray list = new JsonArray();
            for (JsonElement row : page.getAsJsonArray("list")) {
                list.add(video(server, store, row.getAsJsonObject()));
            }
            page.add("list", list);
            return page;
        });

        server.get("circle/api/video/one", req -> video(server, store, findVideo(store, req.required("id"))));

        server.post("circle/api/video/save", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonObject param = req.json();
            String video = Store.text(param, "video");
            if (video == null || video.isEmpty()) {
                throw new BackendServer.Failure(400, "请先选择上传视频");
            }
            String title = Store.text(param, "title");
            if (title == null || title.trim().isEmpty()) {
                throw new BackendServer.Failure(400, "内容不能为空");
            }
            String regionId = Store.text(param, "regionId");
            if (regionId == null || store.find("regions", "id", regionId) == null) {
                throw new BackendServer.Failure(400, "请选择要发布的百姓圈");
            }
            String file = video.split(",")[0];
            JsonObject row = new JsonObject();
            row.addProperty("divcol", "1");
            row.addProperty("title", title.trim());
            row.addProperty("url", "files/" + file);
            row.addProperty("videoCover", Store.text(param, "videoCover"));
            row.addProperty("userId", userId);
            row.addProperty("regionId", regionId);
            for (String field : new String[]{"locationName", "shopJson", "equipment"}) {
                row.addProperty(field, Store.text(param, field));
            }
            for (String field : new String[]{"latitude", "longitude", "shopType"}) {
                if (param.has(field) && !param.get(field).isJsonNull()) {
                    row.add(field, param.get(field));
                }
            }
            row.addProperty("click", 0);
            row.addProperty("status", 0);
            row.addProperty("createtime", System.currentTimeMillis());
            store.insert("circleVideos", row);
            return "发布成功，请等待审核";
        });

        // a page of a video's top-level comments, newest first; their replies come a page at a time
        server.get("circle/api/video/comment/list", req -> {
            String videoId = req.required("id");
            List<JsonObject> rows = store.filter("videoComments", row -> Store.is(row, "videoId", videoId)
                    && Store.text(row, "parentId") == null).stream()
                    .sorted(Comparator.comparingLong(CirclePaths::createTime).reversed()).collect(Collectors.toList());
            return comments(server, store, "videoComments", rows, req);
        });

        server.get("circle/api/video/comment/replies", req -> {
            String parentId = req.required("id");
            List<JsonObject> rows = store.filter("videoComments", row -> Store.is(row, "parentId", parentId)).stream()
                    .sorted(Comparator.comparingLong(CirclePaths::createTime).reversed()).collect(Collectors.toList());
            return comments(server, store, "videoComments", rows, req);
        });

        server.post("circle/api/video/comment/save", req -> {
            JsonObject user = req.requireUser();
            JsonObject param = req.json();
            JsonObject video = findVideo(store, Store.text(param, "id"));
            JsonObject row = newComment(store, "videoComments", user, param);
            row.addProperty("videoId", Store.text(video, "id"));
            store.insert("videoComments", row);
            JsonObject comment = comment(server, store, "videoComments", row);
            comment.addProperty("likeNul", 0);
            comment.addProperty("myLike", 0);
            return comment;
        });

        server.post("circle/api/video/comment/like", req -> {
            String userId = Store.text(req.requireUser(), "id");
            String commentId = req.required("id");
            if (store.find("videoComments", "id", commentId) == null) {
                throw new BackendServer.Failure(404, "评论不存在");
            }
            boolean like = "true".equals(req.param("like"));
            mark(store, "videoCommentLikes", userId, "commentId", commentId, like);
            return like;
        });

        server.get("shop/api/goods/list", req -> {
            String shopId = req.required("shopId");
            JsonArray goods = new JsonArray();
            for (JsonObject row : store.filter("goods", row -> Store.is(row, "shopId", shopId))) {
                JsonObject item = row.deepCopy();
                item.addProperty("cover", server.absolute(Store.text(row, "cover")));
                goods.add(item);
            }
            return goods;
        });
    }

    private static JsonObject findTheme(Store store, String id) {
        JsonObject theme = id == null ? null : store.find("themes", "id", id);
        if (theme == null) {
            throw new BackendServer.Failure(404, "内容不存在或已删除");
        }
        return theme;
    }

    private static JsonObject findVideo(Store store, String id) {
        JsonObject video = id == null ? null : store.find("circleVideos", "id", id);
        if (video == null) {
            throw new BackendServer.Failure(404, "视频不存在或已删除");
        }
        return video;
    }

    /** Sets (on) or clears the user's mark on the item in table; tells whether it was set before. */
    private static boolean mark(Store store, String table, String userId, String field, String id, boolean on) {
        boolean had = store.count(table, row -> Store.is(row, "userId", userId) && Store.is(row, field, id)) > 0;
        if (on && !had) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty(field, id);
            store.table(table).add(row);
        } else if (!on) {
            store.table(table).removeIf(row -> Store.is(row, "userId", userId) && Store.is(row, field, id));
        }
        return had;
    }

    /** A post as the viewer (or nobody) sees it. */
    private static JsonObject theme(BackendServer server, Store store, JsonObject row, JsonObject viewer) {
        String id = Store.text(row, "id");
        String viewerId = viewer == null ? null : Store.text(viewer, "id");
        JsonObject theme = new JsonObject();
        for (String field : new String[]{"id", "divcol", "circleId", "userId", "name", "content", "imgMsg", "videoMsg", "address"}) {
            theme.addProperty(field, Store.text(row, field));
        }
        JsonObject circle = store.find("circles", "id", Store.text(row, "circleId"));
        theme.addProperty("circleName", circle == null ? null : Store.text(circle, "name"));
        addAuthor(server, store, theme, Store.text(row, "userId"), "userPhoto");
        JsonArray images = new JsonArray();
        String img = Store.text(row, "img");
        if (img != null && !img.isEmpty()) {
            for (String address : img.split(",")) {
                images.add(server.absolute(address));
            }
        }
        theme.add("imgBean", images);
        theme.addProperty("video", server.absolute(Store.text(row, "video")));
        theme.addProperty("videoCover", server.absolute(Store.text(row, "videoCover")));
        theme.addProperty("type", Store.number(row, "type"));
        theme.addProperty("likes", Store.number(row, "likeNum"));
        theme.addProperty("comment", store.count("circleComments", c -> Store.is(c, "themeId", id)));
        theme.addProperty("myLike", viewerId != null && store.count("themeLikes",
                l -> Store.is(l, "userId", viewerId) && Store.is(l, "themeId", id)) > 0 ? 1 : 0);
        theme.addProperty("collection", viewerId != null && store.count("themeCollects",
                l -> Store.is(l, "userId", viewerId) && Store.is(l, "themeId", id)) > 0 ? 1 : 0);
        theme.addProperty("follow", viewerId != null && store.count("follows",
                f -> Store.is(f, "userId", viewerId) && Store.is(f, "followId", Store.text(row, "userId"))) > 0 ? 1 : 0);
        theme.addProperty("createTime", createTime(row));
        return theme;
    }

    /** A video with its author, region and comment count; its addresses on this server. */
    static JsonObject video(BackendServer server, Store store, JsonObject row) {
        JsonObject video = row.deepCopy();
        addAuthor(server, store, video, Store.text(row, "userId"), "photo");
        JsonObject region = store.find("regions", "id", Store.text(row, "regionId"));
        video.addProperty("regionName", region == null ? null : Store.text(region, "name"));
        video.addProperty("url", server.absolute(Store.text(row, "url")));
        video.addProperty("videoCover", server.absolute(Store.text(row, "videoCover")));
        video.addProperty("comment", store.count("videoComments", c -> Store.is(c, "videoId", Store.text(row, "id"))));
        return video;
    }

    private static void addAuthor(BackendServer server, Store store, JsonObject target, String userId, String photoField) {
        JsonObject user = store.find("users", "id", userId);
        target.addProperty("userName", user == null ? "" : Store.text(user, "name"));
        target.addProperty(photoField, user == null ? null : server.absolute(Store.text(user, "photo")));
    }

    /**
     * A new comment or reply of the user from the posted fields. A reply names its top-level
     * comment (parentId), or the comment it answers (replyComment), whose top-level comment it
     * then goes under.
     */
    private static JsonObject newComment(Store store, String table, JsonObject user, JsonObject param) {
        String content = Store.text(param, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new BackendServer.Failure(400, "评论内容不能为空");
        }
        String parentId = Store.text(param, "parentId");
        String replyComment = Store.text(param, "replyComment");
        if (replyComment != null) {
            JsonObject answered = store.find(table, "id", replyComment);
            if (answered == null) {
                throw new BackendServer.Failure(404, "评论不存在");
            }
            if (parentId == null) {
                parentId = Store.text(answered, "parentId") != null ? Store.text(answered, "parentId") : replyComment;
            }
        }
        if (parentId != null) {
            JsonObject parent = store.find(table, "id", parentId);
            if (parent == null || Store.text(parent, "parentId") != null) {
                throw new BackendServer.Failure(404, "评论不存在");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("divcol", "1");
        row.addProperty("content", content.trim());
        row.addProperty("userId", Store.text(user, "id"));
        row.addProperty("createTime", System.currentTimeMillis());
        row.addProperty("parentId", parentId);
        row.addProperty("replyComment", replyComment);
        return row;
    }

    /** A page of comment rows as the viewer sees them. */
    private static JsonArray comments(BackendServer server, Store store, String table, List<JsonObject> rows, Request req) {
        String viewerId = req.user() == null ? null : Store.text(req.user(), "id");
        JsonArray comments = new JsonArray();
        for (JsonElement element : Store.page(rows, req.intParam("page", 1), req.intParam("size", 10)).getAsJsonArray("list")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject comment = comment(server, store, table, row);
            String id = Store.text(row, "id");
            comment.addProperty("likeNul", store.count("videoCommentLikes", l -> Store.is(l, "commentId", id)));
            comment.addProperty("myLike", viewerId != null && store.count("videoCommentLikes",
                    l -> Store.is(l, "userId", viewerId) && Store.is(l, "commentId", id)) > 0 ? 1 : 0);
            comments.add(comment);
        }
        return comments;
    }

    /** A comment with its author, how many replies it has, and the author of the comment it answers. */
    private static JsonObject comment(BackendServer server, Store store, String table, JsonObject row) {
        JsonObject comment = new JsonObject();
        for (String field : new String[]{"id", "divcol", "content", "userId", "parentId", "replyComment"}) {
            comment.addProperty(field, Store.text(row, field));
        }
        comment.addProperty("parentDivcol", Store.text(row, "parentId") == null ? null : "1");
        comment.addProperty("createTime", createTime(row));
        addAuthor(server, store, comment, Store.text(row, "userId"), "userPhoto");
        String id = Store.text(row, "id");
        comment.addProperty("childNum", store.count(table, r -> Store.is(r, "parentId", id)));
        String replyComment = Store.text(row, "replyComment");
        JsonObject answered = replyComment == null ? null : store.find(table, "id", replyComment);
        if (answered != null) {
            JsonObject author = store.find("users", "id", Store.text(answered, "userId"));
            comment.addProperty("replyUserName", author == null ? "" : Store.text(author, "name"));
        }
        comment.add("children", new JsonArray());
        return comment;
    }

    private static long createTime(JsonObject row) {
        return longOf(row, "createTime");
    }

    private static long longOf(JsonObject row, String field) {
        String value = Store.text(row, field);
        return value == null ? 0 : Long.parseLong(value);
    }
}
