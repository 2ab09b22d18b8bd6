// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;

/**
 * Conferences (conference/api/...): the detail, the chat (history and sending), the sign-in and
 * the watching records, on the tables conferences, conferenceSignins, conferenceMessages,
 * conferenceSignRecords and conferenceRecords.
 *
 * The user-level chat socket is the path "oawebsocket?token=USER_ID" of the backend address: it
 * is handed on (307) to a WebSocket server of the stand-in (LiveSocket), where every signed-in
 * client hears every conference event as {code, data}; the page picks its own conference's. Sent
 * messages go out as code 2000, changed viewer counts as 2023. A live conference plays an endless
 * tone of that server; seeded messages and sign-ins are timed from the stand-in's start.
 */
final class ConferencePaths {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Every user-level socket joins this room of the socket server. */
    private static final String ROOM = "";

    private ConferencePaths() {
    }

    static void register(BackendServer server) throws IOException {
        Store store = server.store();
        LiveSocket socket = new LiveSocket();
        server.onStop(socket::stop);
        String socketBase = socket.address().replaceFirst("^ws://", "http://").replaceFirst("/live$", "/");
        long start = System.currentTimeMillis();
        for (String table : new String[] {"conferenceMessages", "conferenceSignins"}) {
            for (JsonObject row : store.table(table)) {
                if (!row.has("createTime")) {
                    row.addProperty("createTime", start - Store.number(row, "minutesAgo") * 60_000L);
                }
            }
        }

        // the chat socket of a user: only a known user's token is let through
        server.get("oawebsocket", req -> {
            String token = req.required("token");
            if (store.find("users", "id", token) == null) {
                throw new BackendServer.Failure(401, "请先登录");
            }
            return new BackendServer.Redirect(socketBase + "oawebsocket?token=" + token);
        });

        server.get("conference/api/meetings/detail", req -> {
            req.requireUser();
            return detail(server, socket, store, conference(store, req.required("id")));
        });

        // messages sent before "date" (default now), newest first, a page at a time
        server.get("conference/api/message/list", req -> {
            req.requireUser();
            String id = req.required("activityId");
            long before = before(req.param("date"));
            int pageNum = Math.max(1, req.intParam("pageNum", 1));
            int pageSize = req.intParam("pageSize", 20);
            return store.filter("conferenceMessages", row -> Store.is(row, "activityId", id) && created(row) < before).stream()
                    .sorted(Comparator.comparingLong(ConferencePaths::created).reversed())
                    .skip((long) (pageNum - 1) * pageSize).limit(pageSize)
                    .map(row -> message(server, store, row))
                    .collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
        });

        // a message of a user: stored, then sent to every socket (code 2000); not while all are muted
        server.post("conference/api/message/send", req -> {
            JsonObject user = req.requireUser();
            JsonObject conference = conference(store, req.required("activityId"));
            String content = req.required("content");
            String userId = Store.text(user, "id");
            if (Store.number(conference, "commentType") == 0 && !Store.is(conference, "userId", userId)) {
                throw new BackendServer.Failure(403, "全员禁言中");
            }
            JsonObject row = new JsonObject();
            row.addProperty("activityId", Store.text(conference, "id"));
            row.addProperty("userId", userId);
            row.addProperty("content", content);
            row.addProperty("contentType", 0);
            row.addProperty("createTime", System.currentTimeMillis());
            store.insert("conferenceMessages", row);
            broadcast(socket, 2000, message(server, store, row));
            return null;
        });

        // signing in to the conference's open sign-in, once per invited user
        server.post("conference/api/sign/in", req -> {
            JsonObject user = req.requireUser();
            JsonObject conference = conference(store, req.required("activityId"));
            String userId = Store.text(user, "id");
            JsonObject signin = openSignin(store, Store.text(conference, "id"));
            if (signin == null) {
                throw new BackendServer.Failure(400, "签到已结束");
            }
            if (!invited(conference, userId)) {
                throw new BackendServer.Failure(403, "您不在本次会议中");
            }
            String signId = Store.text(signin, "id");
            if (store.count("conferenceSignRecords", r -> Store.is(r, "signId", signId) && Store.is(r, "userId", userId)) > 0) {
                throw new BackendServer.Failure(400, "您已签到");
            }
            JsonObject record = new JsonObject();
            record.addProperty("signId", signId);
            record.addProperty("activityId", Store.text(conference, "id"));
            record.addProperty("userId", userId);
            record.addProperty("createTime", System.currentTimeMillis());
            store.insert("conferenceSignRecords", record);
            return null;
        });

        // a viewing starts: a record is opened and the conference has one more (live) viewer
        server.post("conference/api/record/start", req -> {
            JsonObject user = req.requireUser();
            JsonObject conference = conference(store, req.required("meetId"));
            long now = System.currentTimeMillis();
            JsonObject record = new JsonObject();
            record.addProperty("meetId", Store.text(conference, "id"));
            record.addProperty("userId", Store.text(user, "id"));
            record.addProperty("startTime", now);
            record.addProperty("lastBeat", now);
            store.insert("conferenceRecords", record);
            conference.addProperty("lookNum", Store.number(conference, "lookNum") + 1);
            conference.addProperty("liveNum", Store.number(conference, "liveNum") + 1);
            broadcast(socket, 2023, counts(conference));
            JsonObject time = new JsonObject();
            time.addProperty("id", Store.text(record, "id"));
            time.addProperty("meetId", Store.text(conference, "id"));
            return time;
        });

        server.post("conference/api/record/heartbeat", req -> {
            openRecord(store, req).addProperty("lastBeat", System.currentTimeMillis());
            return null;
        });

        // a viewing ends: the record is closed with its length, one live viewer fewer
        server.post("conference/api/record/save", req -> {
            JsonObject record = openRecord(store, req);
            long now = System.currentTimeMillis();
            record.addProperty("endTime", now);
            record.addProperty("duration", now - record.get("startTime").getAsLong());
            JsonObject conference = conference(store, Store.text(record, "meetId"));
            conference.addProperty("liveNum", Math.max(0, Store.number(conference, "liveNum") - 1));
            broadcast(socket, 2023, counts(conference));
            return null;
        });
    }

    private static JsonObject conference(Store store, String id) {
        JsonObject row = store.find("conferences", "id", id);
        if (row == null) {
            throw new BackendServer.Failure(404, "会议不存在");
        }
        return row;
    }

    private static boolean invited(JsonObject conference, String userId) {
        for (JsonElement id : conference.getAsJsonArray("userObjs")) {
            if (id.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The conference's sign-in that is open now (status 0 and its minutes not run out), or null. */
    private static JsonObject openSignin(Store store, String conferenceId) {
        long now = System.currentTimeMillis();
        return store.filter("conferenceSignins", row -> Store.is(row, "activityId", conferenceId)
                && Store.number(row, "status") == 0
                && created(row) + Store.number(row, "endTime") * 60_000L > now).stream().findFirst().orElse(null);
    }

    /** The signed-in user's open record named by recordId, else their latest open one of meetId. */
    private static JsonObject openRecord(Store store, Request req) {
        String userId = Store.text(req.requireUser(), "id");
        String recordId = req.param("recordId");
        String meetId = req.param("meetId");
        List<JsonObject> open = store.filter("conferenceRecords", row -> Store.is(row, "userId", userId)
                && !row.has("endTime") && (recordId != null ? Store.is(row, "id", recordId) : Store.is(row, "meetId", meetId)));
        if (open.isEmpty()) {
            throw new BackendServer.Failure(404, "没有进行中的观看记录");
        }
        return open.get(open.size() - 1);
    }

    private static JsonObject detail(BackendServer server, LiveSocket socket, Store store, JsonObject row) {
        JsonObject detail = row.deepCopy();
        detail.remove("stream");
        String backUrl = Store.text(row, "backUrl");
        if (backUrl != null) {
            detail.addProperty("backUrl", server.absolute(backUrl));
        }
        if (Store.number(row, "status") == 1) {
            JsonObject domain = new JsonObject();
            domain.addProperty("rtm", socket.stream(Store.text(row, "stream")));
            detail.add("domainJsonObj", domain);
        }
        JsonObject signin = store.filter("conferenceSignins", r -> Store.is(r, "activityId", Store.text(row, "id"))).stream()
                .max(Comparator.comparingLong(ConferencePaths::created)).orElse(null);
        detail.addProperty("signinInfoType", signin == null ? 0 : 1);
        if (signin != null) {
            detail.add("signinInfo", signin.deepCopy());
        }
        return detail;
    }

    private static JsonObject message(BackendServer server, Store store, JsonObject row) {
        JsonObject message = row.deepCopy();
        message.remove("minutesAgo");
        JsonObject user = store.find("users", "id", Store.text(row, "userId"));
        if (user != null) {
            message.addProperty("userName", Store.text(user, "name"));
            message.addProperty("userPhoto", server.absolute(Store.text(user, "photo")));
        }
        if (Store.number(row, "contentType") == 1) {
            message.addProperty("content", server.absolute(Store.text(row, "content")));
        }
        return message;
    }

    private static JsonObject counts(JsonObject conference) {
        JsonObject counts = new JsonObject();
        counts.addProperty("id", Store.text(conference, "id"));
        counts.addProperty("lookNum", Store.number(conference, "lookNum"));
        counts.addProperty("liveNum", Store.number(conference, "liveNum"));
        return counts;
    }

    private static void broadcast(LiveSocket socket, int code, JsonElement data) {
        JsonObject event = new JsonObject();
        event.addProperty("code", code);
        event.add("data", data);
        socket.broadcast(ROOM, event.toString());
    }

    private static long created(JsonObject row) {
        return row.get("createTime").getAsLong();
    }

    /** A "yyyy-MM-dd HH:mm:ss" cursor as ms; none means after everything. */
    private static long before(String date) {
        if (date == null || date.isEmpty()) {
            return Long.MAX_VALUE;
        }
        try {
            return LocalDateTime.parse(date, DATE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new BackendServer.Failure(400, "日期格式错误");
        }
    }
}
