// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Region and user live rooms (api.RegionLiveApi). A room is a "regionLives" row, reached by its
 * region's id or, for a user live, by its anchor's user id; its sessions ("regionLiveSessions"
 * {id, roomId, title, cover, likeNum, lookNum, onAir, liveTime}) are the one on air and the replays
 * (played as the live socket's endless streams). Comments ("regionLiveComments") belong to a room
 * or a replay; muted members are in "regionLiveMutes" {roomId, userId}. Comments, changes, likes and
 * the online count reach the chat through the live socket, to every name the room is joined under
 * (its region id, its anchor's id, a replay's id), as {code, eventType, data}: 4001 comment,
 * 4003 likes, 4004 online count, 4005 changed comment.
 */
final class RegionLivePaths {
    private RegionLivePaths() {
    }

    static void register(BackendServer server, LiveSocket socket) {
        Store store = server.store();

        server.get("regionlive/api/live/room", req -> {
            String id = req.required("id");
            JsonObject row = store.filter("regionLives", r -> Store.is(r, "regionId", id)).stream().findFirst().orElse(null);
            boolean byRegion = row != null;
            if (row == null) {
                row = store.find("regionLives", "userId", id);
            }
            if (row == null) {
                throw new BackendServer.Failure(404, "没有找到直播间");
            }
            return room(server, socket, store, row, req.user(), byRegion);
        });

        server.get("regionlive/api/replay/detail", req -> {
            JsonObject session = store.find("regionLiveSessions", "id", req.required("id"));
            if (session == null || session.has("onAir") && session.get("onAir").getAsBoolean()) {
                throw new BackendServer.Failure(404, "没有找到回放");
            }
            JsonObject item = replay(server, socket, session);
            JsonObject row = store.find("regionLives", "id", Store.text(session, "roomId"));
            if (row != null) {
                item.add("anchor", room(server, socket, store, row, req.user(), true));
            }
            return item;
        });

        // newest first; lastTime (ms) asks for comments older than it
        server.get("regionlive/api/comment/list", req -> {
            String key = commentKey(store, req.required("liveId"));
            String last = req.param("lastTime");
            long before = last == null || last.isEmpty() ? Long.MAX_VALUE : Long.parseLong(last);
            List<JsonObject> rows = store.filter("regionLiveComments",
                    c -> key.equals(Store.text(c, "room")) && c.get("createTime").getAsLong() < before).stream()
                    .sorted(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed())
                    .collect(Collectors.toList());
            int size = req.intParam("pageSize", 15);
            int from = Math.max(0, (req.intParam("pageNum", 1) - 1) * size);
            JsonArray result = new JsonArray();
            for (JsonObject c : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
                result.add(comment(server, store, c));
            }
            return result;
        });

        // type 2 to a live room (by its region's or anchor's id), 3 to a replay
        server.post("regionlive/api/comment/send", req -> {
            JsonObject user = req.requireUser();
            String liveId = req.required("liveId");
            String content = req.required("content").trim();
            if (content.isEmpty()) {
                throw new BackendServer.Failure(400, "评论内容不能为空");
            }
            String key;
            if (req.intParam("type", 2) == 3) {
                if (store.find("regionLiveSessions", "id", liveId) == null) {
                    throw new BackendServer.Failure(404, "没有找到回放");
                }
                key = "replay:" + liveId;
            } else {
                JsonObject row = roomOf(store, liveId);
                if (row == null) {
                    throw new BackendServer.Failure(404, "没有找到直播间");
                }
                key = "room:" + Store.text(row, "id");
            }
            String userId = Store.text(user, "id");
            if (key.startsWith("room:") && store.count("regionLiveMutes",
                    m -> Store.is(m, "roomId", key.substring(5)) && Store.is(m, "userId", userId)) > 0) {
                throw new BackendServer.Failure(403, "您已被禁言");
            }
            JsonObject c = new JsonObject();
            c.addProperty("room", key);
            c.addProperty("userId", userId);
            c.addProperty("content", content);
            c.addProperty("divcol", "1");
            c.addProperty("createTime", System.currentTimeMillis());
            store.insert("regionLiveComments", c);
            broadcast(socket, store, key, event(4001, comment(server, store, c)));
            return null;
        });

        // the sender, or the anchor of the comment's room, deletes it
        server.post("regionlive/api/comment/delete", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonObject c = store.find("regionLiveComments", "id", req.required("id"));
            if (c == null) {
                throw new BackendServer.Failure(404, "评论不存在");
            }
            String key = Store.text(c, "room");
            JsonObject row = key.startsWith("room:") ? store.find("regionLives", "id", key.substring(5)) : null;
            if (!Store.is(c, "userId", userId) && (row == null || !Store.is(row, "userId", userId))) {
                throw new BackendServer.Failure(403, "不能删除别人的评论");
            }
            c.addProperty("deleted", true);
            broadcast(socket, store, key, event(4005, comment(server, store, c)));
            return null;
        });

        // type 1 likes a replay, else the session on air (by its id)
        server.post("regionlive/api/live/like", req -> {
            req.requireUser();
            JsonObject session = store.find("regionLiveSessions", "id", req.required("id"));
            if (session == null) {
                throw new BackendServer.Failure(404, "没有找到直播");
            }
            long likes = session.get("likeNum").getAsLong() + 1;
            session.addProperty("likeNum", likes);
            JsonObject data = new JsonObject();
            data.addProperty("likeNum", likes);
            boolean onAir = session.has("onAir") && session.get("onAir").getAsBoolean();
            String key = onAir ? "room:" + Store.text(session, "roomId") : "replay:" + Store.text(session, "id");
            broadcast(socket, store, key, event(4003, data));
            return null;
        });

        // only the room's anchor or an anchor of its region may mute
        server.post("regionlive/api/live/mute", req -> {
            String userId = Store.text(req.requireUser(), "id");
            JsonObject row = store.find("regionLives", "id", req.required("liveId"));
            if (row == null) {
                throw new BackendServer.Failure(404, "没有找到直播间");
            }
            if (!Store.is(row, "userId", userId) && !regionAnchor(store, userId, Store.text(row, "regionId"))) {
                throw new BackendServer.Failure(403, "没有禁言权限");
            }
            String roomId = Store.text(row, "id");
            String target = req.required("userId");
            store.table("regionLiveMutes").removeIf(m -> Store.is(m, "roomId", roomId) && Store.is(m, "userId", target));
            if (req.intParam("status", 1) == 0) {
                JsonObject mute = new JsonObject();
                mute.addProperty("roomId", roomId);
                mute.addProperty("userId", target);
                mute.addProperty("id", roomId + "-" + target);
                store.insert("regionLiveMutes", mute);
            }
            return null;
        });

        server.get("regionlive/api/live/member", req -> {
            JsonObject row = store.find("regionLives", "id", req.required("liveId"));
            JsonObject user = store.find("users", "id", req.required("userId"));
            if (row == null || user == null) {
                throw new BackendServer.Failure(404, "没有找到用户");
            }
            String id = Store.text(user, "id");
            JsonObject viewer = req.user();
            JsonObject member = new JsonObject();
            member.addProperty("id", id);
            member.addProperty("name", Store.text(user, "name"));
            member.addProperty("photo", server.absolute(Store.text(user, "photo")));
            member.addProperty("follow", viewer != null && store.count("follows",
                    f -> Store.is(f, "userId", Store.text(viewer, "id")) && Store.is(f, "followId", id)) > 0 ? 1 : 0);
            member.addProperty("speakStatus", store.count("regionLiveMutes",
                    m -> Store.is(m, "roomId", Store.text(row, "id")) && Store.is(m, "userId", id)) > 0 ? 0 : 1);
            return member;
        });

        // a region's lives: its room while on air (type 0), then its replays (type 1), newest first
        server.get("regionlive/api/live/region", req -> {
            JsonArray result = new JsonArray();
            JsonObject row = store.find("regionLives", "regionId", req.required("regionId"));
            if (row == null) {
                return result;
            }
            JsonObject room = room(server, socket, store, row, req.user(), true);
            if (room.get("playStatus").getAsInt() == 1) {
                JsonObject item = new JsonObject();
                item.addProperty("type", 0);
                item.add("anchor", room);
                result.add(item);
            }
            store.filter("regionLiveSessions", s -> Store.is(s, "roomId", Store.text(row, "id"))
                    && !(s.has("onAir") && s.get("onAir").getAsBoolean())).stream()
                    .sorted(Comparator.comparingLong((JsonObject s) -> s.has("startTime") ? s.get("startTime").getAsLong() : 0)
                            .reversed())
                    .forEach(s -> {
                        JsonObject item = new JsonObject();
                        item.addProperty("type", 1);
                        item.add("anchorLog", replay(server, socket, s));
                        result.add(item);
                    });
            return result;
        });

        // a member joined the chat under liveId: everyone there hears the online count
        server.post("regionlive/api/live/enter", req -> {
            String liveId = req.required("liveId");
            JsonObject data = new JsonObject();
            data.addProperty("count", socket.members(liveId));
            socket.broadcast(liveId, event(4004, data));
            return null;
        });
    }

    /** The room a live comment's id names: by its region's id, else by its anchor's id. */
    private static JsonObject roomOf(Store store, String id) {
        JsonObject row = store.find("regionLives", "regionId", id);
        return row != null ? row : store.find("regionLives", "userId", id);
    }

    /** "replay:ID" for a replay's id, else "room:ID" of the room it names. */
    private static String commentKey(Store store, String liveId) {
        JsonObject session = store.find("regionLiveSessions", "id", liveId);
        if (session != null && !(session.has("onAir") && session.get("onAir").getAsBoolean())) {
            return "replay:" + liveId;
        }
        JsonObject row = roomOf(store, liveId);
        if (row == null) {
            throw new BackendServer.Failure(404, "没有找到直播间");
        }
        return "room:" + Store.text(row, "id");
    }

    /** Sends text to every name the room or replay of key is joined under. */
    private static void broadcast(LiveSocket socket, Store store, String key, String text) {
        List<String> names = new ArrayList<>();
        if (key.startsWith("replay:")) {
            names.add(key.substring(7));
        } else {
            JsonObject row = store.find("regionLives", "id", key.substring(5));
            if (row != null) {
                names.add(Store.text(row, "regionId"));
                names.add(Store.text(row, "userId"));
            }
        }
        for (String name : names.stream().distinct().collect(Collectors.toList())) {
            socket.broadcast(name, text);
        }
    }

    private static boolean regionAnchor(Store store, String userId, String regionId) {
        return store.count("anchors", a -> Store.is(a, "userId", userId) && Store.is(a, "regionId", regionId)) > 0;
    }

    /**
     * The room as the viewer sees it: fans is the viewer's follow of its region (byRegion) or of its
     * anchor; its director desk (casterType 1 when its anchor runs one, LivePushPaths' "casters");
     * the session on air, else the replay of the last one.
     */
    private static JsonObject room(BackendServer server, LiveSocket socket, Store store, JsonObject row, JsonObject viewer, boolean byRegion) {
        String roomId = Store.text(row, "id");
        String regionId = Store.text(row, "regionId");
        String userId = Store.text(row, "userId");
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "liveId", "type", "userId", "regionId", "title", "synopsis", "playNum", "lastPlayTime"}) {
            if (row.has(field)) {
                item.add(field, row.get(field));
            }
        }
        item.addProperty("cover", server.absolute(Store.text(row, "cover")));
        JsonObject region = store.find("regions", "id", regionId);
        if (region != null) {
            item.addProperty("regionName", Store.text(region, "name"));
            item.addProperty("regionPhoto", server.absolute(Store.text(region, "photo")));
        }
        JsonObject anchor = store.find("users", "id", userId);
        if (anchor != null) {
            item.addProperty("userName", Store.text(anchor, "name"));
            item.addProperty("userPhoto", server.absolute(Store.text(anchor, "photo")));
        }
        String viewerId = viewer == null ? null : Store.text(viewer, "id");
        boolean follows = viewerId != null && (byRegion
                ? store.count("regionFollows", f -> Store.is(f, "userId", viewerId) && Store.is(f, "regionId", regionId)) > 0
                : store.count("follows", f -> Store.is(f, "userId", viewerId) && Store.is(f, "followId", userId)) > 0);
        item.addProperty("fans", viewerId == null ? null : follows ? 1 : 0);
        item.addProperty("anchorUserType", viewerId != null && regionAnchor(store, viewerId, regionId) ? 1 : 0);
        JsonObject anchorRow = store.find("anchors", "id", roomId);
        boolean casterMode = anchorRow != null && anchorRow.has("caster") && anchorRow.get("caster").getAsBoolean();
        item.addProperty("casterType", casterMode ? 1 : 0);
        JsonObject caster = LivePushPaths.caster(store, roomId);
        if (caster != null) {
            JsonObject desk = new JsonObject();
            desk.addProperty("playStatus", caster.has("playStatus") ? Store.number(caster, "playStatus") : 0);
            desk.addProperty("pgmPullDomain", Store.text(caster, "pgmPullDomain"));
            item.add("caster", desk);
        }
        JsonObject pull = new JsonObject();
        pull.addProperty("rtm", socket.stream("room" + roomId));
        item.addProperty("pullDomain", pull.toString());
        JsonArray goods = new JsonArray();
        if (row.has("goodsIds")) {
            row.getAsJsonArray("goodsIds").forEach(g -> {
                JsonObject goodsRow = store.find("goods", "id", g.getAsString());
                if (goodsRow != null) {
                    goods.add(goods(server, goodsRow));
                }
            });
        }
        item.addProperty("shopJson", goods.size() == 0 ? "" : goods.toString());
        JsonObject speak = row.has("speakGoodsId") ? store.find("goods", "id", Store.text(row, "speakGoodsId")) : null;
        item.addProperty("speakShop", speak == null ? "" : goods(server, speak).toString());
        JsonObject onAir = store.filter("regionLiveSessions", s -> Store.is(s, "roomId", roomId)
                && s.has("onAir") && s.get("onAir").getAsBoolean()).stream().findFirst().orElse(null);
        item.addProperty("playStatus", onAir != null ? 1 : 0);
        if (onAir != null) {
            item.add("anchorLive", replay(server, socket, onAir));
        }
        JsonObject lookBack = row.has("lookBackId") ? store.find("regionLiveSessions", "id", Store.text(row, "lookBackId")) : null;
        item.addProperty("lookBackType", lookBack != null ? 1 : 0);
        if (lookBack != null) {
            item.add("lookBack", replay(server, socket, lookBack));
        }
        return item;
    }

    private static JsonObject replay(BackendServer server, LiveSocket socket, JsonObject session) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.text(session, "id"));
        item.addProperty("title", Store.text(session, "title"));
        item.addProperty("cover", server.absolute(Store.text(session, "cover")));
        item.addProperty("likeNum", session.get("likeNum").getAsLong());
        item.addProperty("lookNum", session.get("lookNum").getAsLong());
        if (session.has("liveTime")) {
            item.addProperty("liveTime", session.get("liveTime").getAsLong());
        }
        if (session.has("startTime")) {
            item.addProperty("startTime", session.get("startTime").getAsLong());
        }
        item.addProperty("backUrl", socket.stream("replay" + Store.text(session, "id")));
        return item;
    }

    private static JsonObject goods(BackendServer server, JsonObject row) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.text(row, "id"));
        item.addProperty("name", Store.text(row, "name"));
        item.addProperty("price", Store.text(row, "price"));
        item.addProperty("cover", server.absolute(Store.text(row, "cover")));
        item.addProperty("link", server.absolute(Store.text(row, "link")));
        return item;
    }

    private static JsonObject comment(BackendServer server, Store store, JsonObject c) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Store.text(c, "id"));
        item.addProperty("userId", Store.text(c, "userId"));
        JsonObject user = store.find("users", "id", Store.text(c, "userId"));
        item.addProperty("userName", user == null ? "" : Store.text(user, "name"));
        item.addProperty("userPhoto", user == null ? "" : server.absolute(Store.text(user, "photo")));
        item.addProperty("content", Store.text(c, "content"));
        item.addProperty("divcol", Store.text(c, "divcol"));
        item.addProperty("createTime", c.get("createTime").getAsLong());
        boolean deleted = c.has("deleted") && c.get("deleted").getAsBoolean();
        item.addProperty("deleted", deleted);
        if (deleted) {
            item.addProperty("contexts", "该评论已删除");
        }
        return item;
    }

    private static String event(int type, JsonObject data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("code", 200);
        frame.addProperty("eventType", type);
        frame.add("data", data);
        return frame.toString();
    }
}
