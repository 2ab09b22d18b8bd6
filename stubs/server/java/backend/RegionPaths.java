// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Region main page paths (api.RegionApi): a region's detail from "regions" {id, name, photo,
 * synopsis, parentId, examineType}, its followers "regionFollows" {userId, regionId} (the follow
 * toggles), its live room "regionLives" {id, liveId, regionId, userId, title, cover, playStatus,
 * lastPlayTime}, and the trailers in "previews" whose anchor (the "anchors" row of the posting
 * user) belongs to the region. The region search finds the lives and published circle videos
 * ("circleVideos") by title and the users by name.
 */
final class RegionPaths {
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private RegionPaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.get("region/api/region/detail", req -> {
            JsonObject row = region(store, req.required("regionId"));
            String regionId = Store.text(row, "id");
            JsonObject user = req.user();
            JsonObject item = new JsonObject();
            item.addProperty("id", regionId);
            item.addProperty("regionName", Store.text(row, "name"));
            item.addProperty("photo", server.absolute(Store.text(row, "photo")));
            item.addProperty("synopsis", Store.text(row, "synopsis"));
            item.addProperty("examineType", row.has("examineType") ? Store.number(row, "examineType") : 0);
            item.addProperty("fansNum", store.count("regionFollows", f -> Store.is(f, "regionId", regionId)));
            item.addProperty("follow", user != null && follows(store, Store.text(user, "id"), regionId) ? 1 : 0);
            JsonObject parent = Store.text(row, "parentId") == null ? null : store.find("regions", "id", Store.text(row, "parentId"));
            if (parent != null) {
                JsonObject p = new JsonObject();
                p.addProperty("id", Store.text(parent, "id"));
                p.addProperty("regionName", Store.text(parent, "name"));
                item.add("parent", p);
            }
            return item;
        });

        // follows the region, or unfollows it when already followed: 1 followed, 0 not
        server.post("region/api/region/follow", req -> {
            String userId = Store.text(req.requireUser(), "id");
            String regionId = Store.text(region(store, req.required("regionId")), "id");
            if (follows(store, userId, regionId)) {
                store.table("regionFollows").removeIf(f -> Store.is(f, "userId", userId) && Store.is(f, "regionId", regionId));
                return 0;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("regionId", regionId);
            store.insert("regionFollows", row);
            return 1;
        });

        server.get("region/api/region/fans", req -> {
            String regionId = Store.text(region(store, req.required("regionId")), "id");
            JsonObject viewer = req.user();
            List<JsonObject> fans = store.filter("regionFollows", f -> Store.is(f, "regionId", regionId));
            JsonArray result = new JsonArray();
            for (JsonObject f : page(fans, req.intParam("pageNum", 1), req.intParam("pageSize", 20))) {
                JsonObject user = store.find("users", "id", Store.text(f, "userId"));
                if (user == null) {
                    continue;
                }
                String id = Store.text(user, "id");
                JsonObject fan = new JsonObject();
                fan.addProperty("id", id);
                fan.addProperty("name", Store.text(user, "name"));
                fan.addProperty("photo", server.absolute(Store.text(user, "photo")));
                fan.addProperty("autograph", Store.text(user, "autograph"));
                boolean followed = viewer != null && store.count("follows",
                        r -> Store.is(r, "userId", Store.text(viewer, "id")) && Store.is(r, "followId", id)) > 0;
                fan.addProperty("follow", followed ? 1 : 0);
                result.add(fan);
            }
            return result;
        });

        server.get("region/api/region/live", req -> {
            String regionId = Store.text(region(store, req.required("regionId")), "id");
            JsonObject live = store.find("regionLives", "regionId", regionId);
            if (live == null) {
                return null;
            }
            JsonObject item = live.deepCopy();
            item.addProperty("cover", server.absolute(Store.text(live, "cover")));
            return item;
        });

        // trailers starting at or after startTime, soonest first
        server.get("region/api/preview/list", req -> {
            String regionId = Store.text(region(store, req.required("regionId")), "id");
            long from = millis(req.param("startTime"), SECONDS);
            List<JsonObject> rows = store.filter("previews", p -> {
                JsonObject anchor = store.find("anchors", "userId", Store.text(p, "userId"));
                return anchor != null && Store.is(anchor, "regionId", regionId) && millis(Store.text(p, "startTime"), MINUTES) >= from;
            }).stream().sorted(Comparator.comparingLong(p -> millis(Store.text(p, "startTime"), MINUTES))).collect(Collectors.toList());
            JsonArray result = new JsonArray();
            for (JsonObject p : page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 20))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.text(p, "id"));
                item.addProperty("title", Store.text(p, "title"));
                item.addProperty("startTime", millis(Store.text(p, "startTime"), MINUTES));
                item.addProperty("anchorId", Store.text(p, "userId"));
                result.add(item);
            }
            return result;
        });
        // a live room by id with its region names, the viewer's follow and its soonest trailer
        server.get("region/api/live/detail", req -> {
            JsonObject live = store.find("regionLives", "id", req.required("liveId"));
            if (live == null) {
                throw new BackendServer.Failure(404, "直播间不存在");
            }
            JsonObject row = region(store, Store.text(live, "regionId"));
            String regionId = Store.text(row, "id");
            JsonObject item = live.deepCopy();
            item.addProperty("cover", server.absolute(Store.text(live, "cover")));
            item.addProperty("regionName", Store.text(row, "name"));
            item.addProperty("regionPhoto", server.absolute(Store.text(row, "photo")));
            JsonObject parent = Store.text(row, "parentId") == null ? null : store.find("regions", "id", Store.text(row, "parentId"));
            item.addProperty("parentRegionName", parent == null ? null : Store.text(parent, "name"));
            JsonObject caster = LivePushPaths.caster(store, Store.text(live, "id"));
            if (caster != null) {
                item.add("caster", caster.deepCopy());
            }
            JsonObject user = req.user();
            item.addProperty("fans", user != null && follows(store, Store.text(user, "id"), regionId) ? 1 : 0);
            long now = System.currentTimeMillis();
            store.filter("previews", p -> Store.is(p, "userId", Store.text(live, "userId")) && millis(Store.text(p, "startTime"), MINUTES) >= now)
                    .stream().min(Comparator.comparingLong(p -> millis(Store.text(p, "startTime"), MINUTES))).ifPresent(p -> {
                        JsonObject notice = new JsonObject();
                        notice.addProperty("id", Store.text(p, "id"));
                        notice.addProperty("title", Store.text(p, "title"));
                        notice.addProperty("startTime", millis(Store.text(p, "startTime"), MINUTES));
                        notice.addProperty("anchorId", Store.text(p, "userId"));
                        item.add("notice", notice);
                    });
            return item;
        });

        // the region lives, those on air first, then the most played; a row's "stream" (a file path)
        // is its pull address, given as pullDomain {"rtm": url}
        server.get("regionlive/api/live/list", req -> {
            List<JsonObject> rows = store.filter("regionLives", l -> true).stream()
                    .sorted(Comparator.comparingInt((JsonObject l) -> Store.number(l, "playStatus") == 1 ? 0 : 1)
                            .thenComparing(Comparator.comparingLong((JsonObject l) -> Store.number(l, "playNum")).reversed()))
                    .collect(Collectors.toList());
            JsonArray result = new JsonArray();
            for (JsonObject live : page(rows, req.intParam("pageNum", 1), req.intParam("pageSize", 20))) {
                JsonObject item = live.deepCopy();
                item.remove("stream");
                item.addProperty("cover", server.absolute(Store.text(live, "cover")));
                JsonObject region = store.find("regions", "id", Store.text(live, "regionId"));
                if (region != null) {
                    item.addProperty("regionName", Store.text(region, "name"));
                }
                if (Store.text(live, "stream") != null) {
                    JsonObject pull = new JsonObject();
                    pull.addProperty("rtm", server.absolute(Store.text(live, "stream")));
                    item.addProperty("pullDomain", pull.toString());
                }
                result.add(item);
            }
            return result;
        });

        // lives (type 1) and published circle videos (type 0) whose title holds the keyword, lives
        // first, each with the object itself as JSON (objInfo)
        server.get("region/api/search/list", req -> {
            String keyword = req.required("keyword");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject live : store.filter("regionLives", l -> holds(l, "title", keyword))) {
                JsonObject info = live.deepCopy();
                info.remove("stream");
                info.addProperty("cover", server.absolute(Store.text(live, "cover")));
                JsonObject region = store.find("regions", "id", Store.text(live, "regionId"));
                info.addProperty("regionName", region == null ? null : Store.text(region, "name"));
                info.addProperty("regionPhoto", region == null ? null : server.absolute(Store.text(region, "photo")));
                JsonObject user = store.find("users", "id", Store.text(live, "userId"));
                info.addProperty("userName", user == null ? null : Store.text(user, "name"));
                info.addProperty("userPhoto", user == null ? null : server.absolute(Store.text(user, "photo")));
                items.add(searchItem(1, info, "cover"));
            }
            for (JsonObject video : store.filter("circleVideos", v -> Store.number(v, "status") == 1 && holds(v, "title", keyword))) {
                items.add(searchItem(0, CirclePaths.video(server, store, video), "videoCover"));
            }
            return page(items, req.intParam("pageNum", 1), req.intParam("pageSize", 20));
        });

        // users whose name holds the keyword, with their fans and whether the signed-in user follows them
        server.get("region/api/search/user", req -> {
            String keyword = req.required("keyword");
            String viewer = req.user() == null ? null : Store.text(req.user(), "id");
            JsonArray result = new JsonArray();
            for (JsonObject user : page(store.filter("users", u -> holds(u, "name", keyword)),
                    req.intParam("pageNum", 1), req.intParam("pageSize", 20))) {
                String id = Store.text(user, "id");
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("name", Store.text(user, "name"));
                item.addProperty("photo", server.absolute(Store.text(user, "photo")));
                item.addProperty("fansNum", store.count("follows", f -> Store.is(f, "followId", id)));
                item.addProperty("follow", store.count("follows",
                        f -> Store.is(f, "userId", viewer) && Store.is(f, "followId", id)) > 0 ? 1 : 0);
                result.add(item);
            }
            return result;
        });

        // the signed-in user applies for a shop; it waits for review (shopStatus 2)
        server.post("shop/api/shop/apply", req -> {
            String userId = Store.text(req.requireUser(), "id");
            if (req.param("shopName") == null || req.param("shopName").isEmpty()) {
                throw new BackendServer.Failure(400, "请填写店铺名称");
            }
            if (store.find("shops", "userId", userId) != null) {
                throw new BackendServer.Failure(409, "店铺已申请");
            }
            JsonObject shop = new JsonObject();
            shop.addProperty("userId", userId);
            shop.addProperty("shopName", req.param("shopName"));
            shop.addProperty("isshopping", 1);
            shop.addProperty("shopowner", 1);
            shop.addProperty("shopStatus", 2);
            shop.addProperty("cloase", 0);
            return store.insert("shops", shop);
        });
    }

    private static JsonObject region(Store store, String regionId) {
        JsonObject row = store.find("regions", "id", regionId);
        if (row == null) {
            throw new BackendServer.Failure(404, "分区不存在");
        }
        return row;
    }

    private static boolean holds(JsonObject row, String field, String keyword) {
        return Store.text(row, field) != null && Store.text(row, field).contains(keyword);
    }

    /** A search result: its type, the object's id, title and cover (field), and the object as JSON. */
    private static JsonObject searchItem(int type, JsonObject info, String cover) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("objId", Store.text(info, "id"));
        item.addProperty("objTitle", Store.text(info, "title"));
        item.addProperty("photo", Store.text(info, cover));
        item.addProperty("objInfo", info.toString());
        return item;
    }

    private static boolean follows(Store store, String userId, String regionId) {
        return store.count("regionFollows", f -> Store.is(f, "userId", userId) && Store.is(f, "regionId", regionId)) > 0;
    }

    private static List<JsonObject> page(List<JsonObject> rows, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    /** A "yyyy-MM-dd HH:mm[:ss]" time in epoch ms; none or unreadable is 0. */
    private static long millis(String time, DateTimeFormatter format) {
        if (time == null) {
            return 0;
        }
        try {
            return LocalDateTime.parse(time, format).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }
}
