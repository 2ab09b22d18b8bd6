// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * An anchor's push screen (api.LivePushApi). Opening a live starts a session ("regionLiveSessions",
 * onAir) in the anchor's room (the "regionLives" row whose id is the anchor's id) and answers the
 * push address (recorded only: nothing is pushed here) and the room's pull address (the live
 * socket's endless stream of "room" + id). The room keeps its chat switch ("forbid"), its goods on
 * sale ("goodsIds") and the one presented ("speakGoodsId"). Director consoles are "casters" rows
 * {id, playStatus, pgmPullDomain, pgmlayoutId, pgmcomponentIdList}, owned by the anchor whose
 * "casterId" names them, with their "casterLayouts", "casterComponents" and "casterVideos".
 */
final class LivePushPaths {
    private LivePushPaths() {
    }

    static void register(BackendServer server, LiveSocket socket) {
        Store store = server.store();

        server.post("regionlive/api/live/apply", req -> {
            JsonObject room = room(store, anchor(store, req.requireUser()));
            String title = req.param("title");
            if (title == null || title.trim().isEmpty()) {
                throw new BackendServer.Failure(400, "请输入直播标题");
            }
            String roomId = Store.text(room, "id");
            store.filter("regionLiveSessions", s -> Store.is(s, "roomId", roomId)).forEach(s -> s.addProperty("onAir", false));
            JsonObject session = new JsonObject();
            session.addProperty("roomId", roomId);
            session.addProperty("title", title);
            session.addProperty("cover", req.param("cover"));
            session.addProperty("synopsis", req.param("synopsis"));
            session.addProperty("type", req.intParam("type", 0));
            session.addProperty("likeNum", 0);
            session.addProperty("lookNum", 0);
            session.addProperty("onAir", true);
            session.addProperty("liveTime", System.currentTimeMillis());
            store.insert("regionLiveSessions", session);
            room.addProperty("title", title);
            if (req.param("cover") != null && !req.param("cover").isEmpty()) {
                room.addProperty("cover", req.param("cover"));
            }
            room.addProperty("playStatus", 1);
            room.addProperty("lastPlayTime", System.currentTimeMillis());
            if (req.param("shopJson") != null && !req.param("shopJson").isEmpty()) {
                room.add("goodsIds", goodsIds(req.param("shopJson")));
            }
            JsonObject domain = new JsonObject();
            domain.addProperty("pushDomain", "rtmp://localhost/live/room" + roomId);
            JsonObject pull = new JsonObject();
            pull.addProperty("rtm", socket.stream("room" + roomId));
            domain.add("pullDomain", pull);
            return domain;
        });

        // toggles whether viewers may chat: 1 forbidden, 0 allowed
        server.post("regionlive/api/live/forbid", req -> {
            JsonObject room = ownRoom(store, req);
            int forbid = Store.number(room, "forbid") == 1 ? 0 : 1;
            room.addProperty("forbid", forbid);
            return forbid;
        });

        // the product presented now; goods without an id present none
        server.post("regionlive/api/goods/current", req -> {
            JsonObject room = ownRoom(store, req);
            JsonObject goods = JsonParser.parseString(req.required("goodsJson")).getAsJsonObject();
            if (Store.text(goods, "id") == null) {
                room.remove("speakGoodsId");
            } else {
                room.addProperty("speakGoodsId", Store.text(goods, "id"));
            }
            return null;
        });

        server.post("regionlive/api/goods/save", req -> {
            JsonObject room = room(store, anchor(store, req.requireUser()));
            room.add("goodsIds", goodsIds(req.required("shopJson")));
            return null;
        });

        server.get("caster/api/layout/list", req -> rows(store, "casterLayouts", req.required("casterId")));
        server.get("caster/api/component/list", req -> rows(store, "casterComponents", req.required("casterId")));
        server.get("caster/api/video/list", req -> rows(store, "casterVideos", req.required("casterId")));

        server.post("caster/api/video/save", req -> {
            String casterId = Store.text(ownCaster(store, req), "id");
            JsonObject video = new JsonObject();
            video.addProperty("id", store.table("casterVideos").size() + 1);
            video.addProperty("casterId", casterId);
            video.addProperty("type", req.intParam("type", 0));
            video.addProperty("liveType", req.intParam("liveType", 0));
            video.addProperty("name", req.required("name"));
            video.addProperty("liveUrl", req.required("liveUrl"));
            return store.insert("casterVideos", video);
        });

        // starts or stops the programme output; a start answers its pull address
        server.post("caster/api/caster/play", req -> {
            JsonObject caster = ownCaster(store, req);
            boolean playing = Boolean.parseBoolean(req.required("playing"));
            caster.addProperty("playStatus", playing ? 1 : 0);
            if (!playing) {
                return null;
            }
            setLayout(caster, req);
            String url = socket.stream("caster" + Store.text(caster, "id"));
            JsonObject lhd = new JsonObject();
            lhd.addProperty("rtm", url);
            JsonObject domains = new JsonObject();
            domains.add("LHD", lhd);
            caster.addProperty("pgmPullDomain", domains.toString());
            return url;
        });

        server.post("caster/api/caster/layout", req -> {
            JsonObject caster = ownCaster(store, req);
            if (Store.number(caster, "playStatus") != 1) {
                throw new BackendServer.Failure(400, "导播未开启");
            }
            setLayout(caster, req);
            return null;
        });
    }

    /** The console of a room's anchor, as region/api/live/detail shows it; null without one. */
    static JsonObject caster(Store store, String roomId) {
        JsonObject anchor = store.find("anchors", "id", roomId);
        String casterId = anchor == null ? null : Store.text(anchor, "casterId");
        return casterId == null ? null : store.find("casters", "id", casterId);
    }

    private static void setLayout(JsonObject caster, Request req) {
        caster.addProperty("pgmlayoutId", req.param("layoutId"));
        JsonArray components = new JsonArray();
        String ids = req.param("componentIds");
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                components.add(id);
            }
        }
        caster.add("pgmcomponentIdList", components);
    }

    private static JsonArray rows(Store store, String table, String casterId) {
        JsonArray result = new JsonArray();
        store.filter(table, r -> Store.is(r, "casterId", casterId)).forEach(result::add);
        return result;
    }

    private static JsonArray goodsIds(String shopJson) {
        JsonArray ids = new JsonArray();
        for (JsonElement goods : JsonParser.parseString(shopJson).getAsJsonArray()) {
            ids.add(Store.text(goods.getAsJsonObject(), "id"));
        }
        return ids;
    }

    private static JsonObject anchor(Store store, JsonObject user) {
        JsonObject anchor = store.find("anchors", "userId", Store.text(user, "id"));
        if (anchor == null || !anchor.get("anchor").getAsBoolean()) {
            throw new BackendServer.Failure(403, "您还没有开通直播间");
        }
        return anchor;
    }

    private static JsonObject room(Store store, JsonObject anchor) {
        JsonObject room = store.find("regionLives", "id", Store.text(anchor, "id"));
        if (room == null) {
            throw new BackendServer.Failure(404, "没有找到直播间信息");
        }
        return room;
    }

    /** The room anchorId names, when it is the signed-in user's. */
    private static JsonObject ownRoom(Store store, Request req) {
        JsonObject anchor = anchor(store, req.requireUser());
        if (!Store.is(anchor, "id", req.required("anchorId"))) {
            throw new BackendServer.Failure(403, "无权操作该直播间");
        }
        return room(store, anchor);
    }

    /** The console casterId names, when it is the signed-in anchor's. */
    private static JsonObject ownCaster(Store store, Request req) {
        JsonObject anchor = anchor(store, req.requireUser());
        if (!Store.is(anchor, "casterId", req.required("casterId"))) {
            throw new BackendServer.Failure(403, "无权操作该导播台");
        }
        JsonObject caster = store.find("casters", "id", req.required("casterId"));
        if (caster == null) {
            throw new BackendServer.Failure(404, "导播台不存在");
        }
        return caster;
    }
}
