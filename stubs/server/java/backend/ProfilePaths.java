// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Profile paths (auth.FollowApi, auth.ProfileApi): the follow toggle, a user's follows and fans as
 * the signed-in user sees them, users to recommend, reports of users (kept in the "reports" table),
 * and the signed-in user's grid role (users' "locationRole") and anchor record ("anchors" table
 * {userId, anchor, type, id, regionId}). Follows are the "follows" table {userId, followId, type}.
 */
final class ProfilePaths {
    private ProfilePaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.post("background/api/user/follow", req -> {
            String me = Store.text(req.requireUser(), "id");
            String followId = req.required("followId");
            if (followId.equals(me)) {
                throw new BackendServer.Failure(400, "不能关注自己");
            }
            if (store.find("users", "id", followId) == null) {
                throw new BackendServer.Failure(404, "用户不存在");
            }
            List<JsonObject> follows = store.table("follows");
            JsonObject existing = follows.stream()
                    .filter(f -> Store.is(f, "userId", me) && Store.is(f, "followId", followId)).findFirst().orElse(null);
            if (existing != null) {
                follows.remove(existing);
                return 0;
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("userId", me);
            follow.addProperty("followId", followId);
            follow.addProperty("type", req.intParam("type", 1));
            follows.add(follow);
            return 1;
        });

        server.get("background/api/user/follows", req -> rows(server, req, "userId", "followId"));

        server.get("background/api/user/fans", req -> rows(server, req, "followId", "userId"));

        // users the signed-in user does not follow yet, those followed by users they follow first
        server.get("background/api/user/commend", req -> {
            String me = Store.text(req.requireUser(), "id");
            List<String> following = store.filter("follows", f -> Store.is(f, "userId", me)).stream()
                    .map(f -> Store.text(f, "followId")).collect(Collectors.toList());
            List<JsonObject> users = store.filter("users", u -> !Store.is(u, "id", me) && !following.contains(Store.text(u, "id")));
            List<JsonObject> rows = users.stream().map(u -> {
                String id = Store.text(u, "id");
                boolean known = store.count("follows", f -> following.contains(Store.text(f, "userId")) && Store.is(f, "followId", id)) > 0;
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("name", Store.text(u, "name"));
                row.addProperty("photo", server.absolute(Store.text(u, "photo")));
                row.addProperty("msg", known ? "可能认识的人" : "为你推荐");
                row.addProperty("followed", false);
                return row;
            }).sorted((a, b) -> Boolean.compare(Store.is(b, "msg", "可能认识的人"), Store.is(a, "msg", "可能认识的人")))
                    .collect(Collectors.toList());
            return Store.page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 20)).get("list");
        });

        server.get("grid/api/user/locationRole", req -> Store.number(req.requireUser(), "locationRole"));

        server.get("region/api/anchor/mine", req -> store.find("anchors", "userId", Store.text(req.requireUser(), "id")));

        server.post("background/api/report/add", req -> {
            JsonObject report = req.json().deepCopy();
            report.addProperty("reporterId", Store.text(req.requireUser(), "id"));
            report.addProperty("time", System.currentTimeMillis());
            store.insert("reports", report);
            return null;
        });
    }

    /** The users on the other side of userId's follows (own side: the field holding userId). */
    private static Object rows(BackendServer server, Request req, String own, String other) {
        Store store = server.store();
        String userId = req.required("userId");
        String me = req.user() == null ? null : Store.text(req.user(), "id");
        List<JsonObject> rows = store.filter("follows", f -> Store.is(f, own, userId)).stream().map(f -> {
            String id = Store.text(f, other);
            JsonObject user = store.find("users", "id", id);
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", Store.text(user, "name"));
            row.addProperty("photo", server.absolute(Store.text(user, "photo")));
            row.addProperty("autograph", Store.text(user, "autograph"));
            row.addProperty("fans", store.count("follows", x -> Store.is(x, "followId", id)));
            row.addProperty("follow", store.count("follows", x -> Store.is(x, "userId", me) && Store.is(x, "followId", id)) > 0 ? 1 : 0);
            return row;
        }).collect(Collectors.toList());
        return Store.page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 20)).get("list");
    }
}
