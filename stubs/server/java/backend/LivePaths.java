// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Live paths (api.LiveApiService): TV and radio channels ("liveDomains") with program guides built
 * per day from "livePrograms" (start and end times of day), stream authorisation (the key and
 * referer sent encrypted, as crypto.CryptoUtils reads them), the chat of a channel's room and of an
 * event live ("liveMessages"), event lives ("liveActivities") with anchor posts, likes, red packets
 * (claimed once per user), goods and match schedules, and the TV page content ("liveTvPages").
 * Streams are endless tones the live socket's server sends (LiveSocket.stream). Messages that may
 * be shown, likes and views reach the room's members through the live socket (LiveSocket), as
 * {code, eventType, data}.
 */
final class LivePaths {
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private LivePaths() {
    }

    /** Registers the live paths; returns the live socket, which other live areas broadcast on too. */
    static LiveSocket register(BackendServer server) throws IOException {
        Store store = server.store();
        LiveSocket socket = new LiveSocket();
        server.onStop(socket::stop);
        server.get("live/api/socket/address", req -> socket.address());

        // channels of one or more groups (comma-separated), each with its stream and program on air
        server.get("live/api/domain/list", req -> {
            List<String> groups = Arrays.asList(req.required("groupId").split(","));
            JsonArray domains = new JsonArray();
            for (JsonObject row : store.filter("liveDomains", row -> groups.contains(Store.text(row, "groupId")))) {
                domains.add(domain(socket, server, store, row));
            }
            return domains;
        });

        server.get("live/api/domain/detail", req -> domain(socket, server, store, domainRow(store, req.required("id"))));

        server.get("live/api/program/list", req -> {
            JsonObject row = domainRow(store, req.required("domainId"));
            LocalDate day;
            try {
                day = LocalDate.parse(req.required("date"));
            } catch (DateTimeParseException e) {
                throw new BackendServer.Failure(400, "日期格式错误");
            }
            JsonArray result = new JsonArray();
            List<JsonObject> items = programs(store, Store.text(row, "id"));
            if (!items.isEmpty()) {
                result.add(program(socket, row, items, day));
            }
            return result;
        });

        // the stream authorisation: only a request signed for the channel gets the key
        server.get("live/api/domain/check", req -> {
            String domainId = req.required("domainId");
            if (!sign(domainId).equals(req.param("sign"))) {
                throw new BackendServer.Failure(403, "签名错误");
            }
            JsonObject row = domainRow(store, domainId);
            JsonObject check = new JsonObject();
            check.addProperty("pullKey", Crypto.encrypt(UUID.randomUUID().toString().replace("-", "")));
            check.addProperty("refer", Crypto.encrypt(server.baseUrl()));
            check.addProperty("url", stream(socket, row));
            check.addProperty("timelineUrl", stream(socket, row) + "?timeline=1");
            check.addProperty("title", Store.text(row, "showName"));
            return check.toString();
        });

        server.get("live/api/domain/playable", req -> {
            JsonObject row = domainRow(store, req.required("domainId"));
            JsonObject playable = new JsonObject();
            JsonObject pull = new JsonObject();
            pull.addProperty("m3u8", stream(socket, row));
            playable.addProperty("playableUrl", pull.toString());
            playable.addProperty("programName", onAir(store, row));
            playable.addProperty("playableType", "live");
            return playable;
        });

        server.get("live/api/tv/page", req -> {
            JsonObject page = store.find("liveTvPages", "groupId", req.required("groupId"));
            JsonObject result = new JsonObject();
            JsonArray channels = new JsonArray();
            JsonArray articles = new JsonArray();
            if (page != null) {
                for (JsonElement id : page.getAsJsonArray("channelIds")) {
                    JsonObject channel = store.find("channels", "columnId", id.getAsString());
                    if (channel != null) {
                        JsonObject copy = channel.deepCopy();
                        copy.addProperty("icon", server.absolute(Store.text(copy, "icon")));
                        channels.add(copy);
                    }
                }
                String articleChannel = Store.text(page, "articleChannelId");
                store.filter("articles", row -> articleChannel != null && articleChannel.equals(Store.text(row, "channelId")))
                        .stream().limit(Store.number(page, "articleCount")).forEach(row -> {
                            JsonObject copy = row.deepCopy();
                            copy.addProperty("coverPath", server.absolute(Store.text(copy, "coverPath")));
                            articles.add(copy);
                        });
            }
            result.add("channels", channels);
            result.add("articles", articles);
            return result;
        });

        // a room's chat that may be shown, in time order
        server.get("live/api/room/message/list", req -> {
            String room = req.required("domainId");
            boolean desc = "desc".equals(req.param("order"));
            return messages(store, room).stream()
                    .sorted(desc ? Comparator.comparingLong(LivePaths::created).reversed() : Comparator.comparingLong(LivePaths::created))
                    .map(row -> withPhoto(server, row))
                    .collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
        });

        // a signed-in user's chat message; the room hears it at once when its chat is open
        server.post("live/api/room/message/send", req -> {
            JsonObject user = req.requireUser();
            String room = req.required("activityId");
            String content = req.required("content");
            int allowMsg = allowMsg(store, room);
            if (allowMsg == 0) {
                throw new BackendServer.Failure(403, "当前直播间不允许发消息");
            }
            JsonObject message = new JsonObject();
            message.addProperty("activityId", room);
            message.addProperty("userId", Store.text(user, "id"));
            message.addProperty("userName", Store.text(user, "name"));
            message.addProperty("userPhoto", server.absolute(Store.text(user, "photo")));
            message.addProperty("content", content);
            message.addProperty("type", 1);
            message.addProperty("status", allowMsg == 2 ? 1 : 0);
            message.addProperty("createTime", System.currentTimeMillis());
            store.insert("liveMessages", message);
            if (allowMsg == 2) {
                socket.broadcast(room, event(2001, message));
            }
            return null;
        });

        server.get("live/api/activity/detail", req -> {
            JsonObject row = liveRow(store, req.required("id"));
            row.addProperty("clicks", row.get("clicks").getAsLong() + 1);
            JsonObject clicks = new JsonObject();
            clicks.addProperty("clicks", row.get("clicks").getAsLong());
            socket.broadcast(Store.text(row, "id"), event(3001, clicks));
            return live(socket, server, row);
        });

        server.get("live/api/activity/list", req -> {
            int category = req.intParam("categoryType", 0);
            JsonArray lives = new JsonArray();
            for (JsonObject row : store.filter("liveActivities", row -> category == 0 || Store.number(row, "categoryType") == category)) {
                lives.add(live(socket, server, row));
            }
            return lives;
        });

        // chat newest first (lt) and the anchor's posts newest first (zb)
        server.get("live/api/activity/message/list", req -> {
            String id = liveRow(store, req.required("id")).get("id").getAsString();
            JsonObject result = new JsonObject();
            result.add("lt", messages(store, id).stream().sorted(Comparator.comparingLong(LivePaths::created).reversed())
                    .map(row -> withPhoto(server, row))
                    .collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
            result.add("zb", store.filter("liveAnchorPosts", row -> id.equals(Store.text(row, "activityId"))).stream()
                    .sorted(Comparator.comparingLong(LivePaths::created).reversed())
                    .collect(JsonArray::new, JsonArray::add, JsonArray::addAll));
            return result;
        });

        server.post("live/api/activity/like", req -> {
            JsonObject row = liveRow(store, req.required("id"));
            row.addProperty("likes", row.get("likes").getAsLong() + 1);
            JsonObject likes = new JsonObject();
            likes.addProperty("likes", row.get("likes").getAsLong());
            socket.broadcast(Store.text(row, "id"), event(3002, likes));
            return null;
        });

        // the live's open red packet for the signed-in user (null data when there is none)
        server.get("live/api/activity/redpack", req -> {
            JsonObject user = req.requireUser();
            JsonObject pack = store.find("liveRedPacks", "activityId", req.required("id"));
            if (pack == null) {
                return null;
            }
            boolean claimed = claimed(store, pack, user);
            JsonObject info = new JsonObject();
            info.addProperty("id", Store.text(pack, "id"));
            info.addProperty("participated", claimed);
            info.addProperty("participatedAndCompleted", claimed);
            info.addProperty("endTime", endTime(pack));
            info.addProperty("duration", pack.get("duration").getAsLong());
            info.addProperty("taskType", Store.number(pack, "taskType"));
            info.add("taskConfig", pack.has("taskConfig") ? pack.get("taskConfig") : JsonNull.INSTANCE);
            return info;
        });

        // claims the packet: once per user, while it is open
        server.post("live/api/activity/redpack/claim", req -> {
            JsonObject user = req.requireUser();
            JsonObject pack = store.find("liveRedPacks", "id", req.required("id"));
            if (pack == null) {
                throw new BackendServer.Failure(404, "红包不存在");
            }
            if (claimed(store, pack, user)) {
                throw new BackendServer.Failure(400, "您已领取过该红包");
            }
            if (endTime(pack) <= System.currentTimeMillis()) {
                throw new BackendServer.Failure(400, "红包已结束");
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("packId", Store.text(pack, "id"));
            claim.addProperty("userId", Store.text(user, "id"));
            claim.addProperty("time", System.currentTimeMillis());
            store.insert("liveRedPackClaims", claim);
            return null;
        });

        server.get("live/api/activity/goods", req -> {
            String id = req.required("id");
            JsonArray goods = new JsonArray();
            for (JsonObject row : store.filter("liveGoods", row -> id.equals(Store.text(row, "activityId")))) {
                JsonObject copy = row.deepCopy();
                copy.addProperty("pics", server.absolute(Store.text(copy, "pics")));
                goods.add(copy);
            }
            return goods;
        });

        server.get("live/api/schedule/list", req -> {
            List<String> ids = Arrays.asList(req.required("ids").split(","));
            JsonArray schedules = new JsonArray();
            for (JsonObject row : store.filter("liveSchedules", row -> ids.contains(Store.text(row, "id")))) {
                JsonObject copy = row.deepCopy();
                copy.addProperty("homeTeamAvatar", server.absolute(Store.text(copy, "homeTeamAvatar")));
                copy.addProperty("awayTeamAvatar", server.absolute(Store.text(copy, "awayTeamAvatar")));
                schedules.add(copy);
            }
            return schedules;
        });
        return socket;
    }

    /** The signature api clients send with a check: hex SHA-256 of "live:" + the domain id (crypto.SignUtils). */
    static String sign(String domainId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(("live:" + domainId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String event(int type, JsonObject data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("code", 200);
        frame.addProperty("eventType", type);
        frame.add("data", data);
        return frame.toString();
    }

    private static JsonObject domainRow(Store store, String id) {
        JsonObject row = store.find("liveDomains", "id", id);
        if (row == null) {
            throw new BackendServer.Failure(404, "频道不存在");
        }
        return row;
    }

    private static JsonObject liveRow(Store store, String id) {
        JsonObject row = store.find("liveActivities", "id", id);
        if (row == null) {
            throw new BackendServer.Failure(404, "直播不存在");
        }
        return row;
    }

    private static String stream(LiveSocket socket, JsonObject domain) {
        return socket.stream(Store.text(domain, "id"));
    }

    private static JsonObject domain(LiveSocket socket, BackendServer server, Store store, JsonObject row) {
        JsonObject domain = row.deepCopy();
        JsonObject pull = new JsonObject();
        pull.addProperty("m3u8", stream(socket, row));
        domain.addProperty("pull", pull.toString());
        domain.addProperty("cover", server.absolute(Store.text(row, "cover")));
        domain.addProperty("back", server.absolute(Store.text(row, "back")));
        domain.addProperty("programName", onAir(store, row));
        return domain;
    }

    private static JsonObject live(LiveSocket socket, BackendServer server, JsonObject row) {
        JsonObject live = row.deepCopy();
        String id = Store.text(row, "id");
        live.addProperty("liveUrl", socket.stream(id));
        live.addProperty("backUrl", socket.stream(id));
        live.addProperty("firstPhoto", server.absolute(Store.text(row, "firstPhoto")));
        live.addProperty("verticalCoverImg", server.absolute(Store.text(row, "verticalCoverImg")));
        if (row.has("startInMinutes")) {
            live.addProperty("startTime", System.currentTimeMillis() + row.get("startInMinutes").getAsLong() * 60_000L);
        }
        return live;
    }

    private static List<JsonObject> programs(Store store, String domainId) {
        return store.filter("livePrograms", row -> domainId.equals(Store.text(row, "domainId"))).stream()
                .sorted(Comparator.comparing(row -> Store.text(row, "start")))
                .collect(Collectors.toList());
    }

    private static long epochSecond(LocalDate day, String time) {
        return "24:00".equals(time) ? day.plusDays(1).atStartOfDay(ZONE).toEpochSecond()
                : day.atTime(LocalTime.parse(time)).atZone(ZONE).toEpochSecond();
    }

    private static JsonObject program(LiveSocket socket, JsonObject domain, List<JsonObject> items, LocalDate day) {
        JsonObject program = new JsonObject();
        JsonArray time = new JsonArray();
        JsonArray name = new JsonArray();
        JsonArray start = new JsonArray();
        JsonArray end = new JsonArray();
        JsonArray pull = new JsonArray();
        for (JsonObject item : items) {
            time.add(Store.text(item, "start"));
            name.add(Store.text(item, "name"));
            start.add(epochSecond(day, Store.text(item, "start")));
            end.add(epochSecond(day, Store.text(item, "end")));
            pull.add(stream(socket, domain));
        }
        program.addProperty("day", day.toString());
        program.add("time", time);
        program.add("name", name);
        program.add("startTimeStamp", start);
        program.add("endTimeStamp", end);
        program.add("pullDomain", pull);
        return program;
    }

    /** The name of the program on air now, or null. */
    private static String onAir(Store store, JsonObject domain) {
        long now = System.currentTimeMillis() / 1000L;
        LocalDate today = LocalDate.now(ZONE);
        for (JsonObject item : programs(store, Store.text(domain, "id"))) {
            if (epochSecond(today, Store.text(item, "start")) <= now && now < epochSecond(today, Store.text(item, "end"))) {
                return Store.text(item, "name");
            }
        }
        return null;
    }

    /** The room's chat that may be shown: reviewed messages (status 1). */
    private static List<JsonObject> messages(Store store, String room) {
        return store.filter("liveMessages", row -> room.equals(Store.text(row, "activityId")) && Store.number(row, "status") == 1);
    }

    private static JsonObject withPhoto(BackendServer server, JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.addProperty("userPhoto", server.absolute(Store.text(row, "userPhoto")));
        return copy;
    }

    private static long created(JsonObject row) {
        return row.has("createTime") ? row.get("createTime").getAsLong() : 0L;
    }

    /** The chat rule of a room: an event live's, else a channel's; 0 when the room is unknown. */
    private static int allowMsg(Store store, String room) {
        JsonObject row = store.find("liveActivities", "id", room);
        if (row == null) {
            row = store.find("liveDomains", "id", room);
        }
        return row == null ? 0 : Store.number(row, "allowMsg");
    }

    private static boolean claimed(Store store, JsonObject pack, JsonObject user) {
        return store.count("liveRedPackClaims", row -> Store.is(row, "packId", Store.text(pack, "id"))
                && Store.is(row, "userId", Store.text(user, "id"))) > 0;
    }

    /** A packet closes endInMinutes after the server started (a fixed endTime in ms when given). */
    private static long endTime(JsonObject pack) {
        if (!pack.has("endTime")) {
            pack.addProperty("endTime", System.currentTimeMillis() + pack.get("endInMinutes").getAsLong() * 60_000L);
        }
        return pack.get("endTime").getAsLong();
    }
}
