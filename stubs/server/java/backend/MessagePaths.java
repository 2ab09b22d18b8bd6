// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Message centre paths (message.MessageApi): the signed-in user's messages ("messages" table
 * {id, userId, type, title, content, createTime, url, readeType}), unread counts and read marks;
 * the section settings come from the "messageTypes" table.
 */
final class MessagePaths {
    private MessagePaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.get("xsd/api/message/type", req -> {
            List<JsonObject> types = store.table("messageTypes");
            if (types.isEmpty()) {
                throw new BackendServer.Failure(404, "未配置消息类型");
            }
            return types.get(0);
        });

        server.get("xsd/api/message/list", req -> {
            String me = Store.text(req.requireUser(), "id");
            String type = req.required("type");
            List<JsonObject> mine = store.filter("messages", m -> Store.is(m, "userId", me) && Store.is(m, "type", type));
            mine.sort(Comparator.comparingLong((JsonObject m) -> m.get("createTime").getAsLong()).reversed());
            return Store.page(mine, req.intParam("pageNum", 1), req.intParam("pageSize", 10)).get("list");
        });

        server.get("xsd/api/message/newCount", req -> {
            String me = Store.text(req.requireUser(), "id");
            JsonArray counts = new JsonArray();
            for (int type = 0; type < 6; type++) {
                String t = String.valueOf(type);
                JsonObject count = new JsonObject();
                count.addProperty("type", type);
                count.addProperty("nums", store.count("messages", m -> Store.is(m, "userId", me) && Store.is(m, "type", t)
                        && !Store.is(m, "readeType", "1")));
                counts.add(count);
            }
            return counts;
        });

        server.post("xsd/api/message/read", req -> {
            String me = Store.text(req.requireUser(), "id");
            JsonObject message = store.find("messages", "id", req.required("id"));
            if (message == null || !Store.is(message, "userId", me)) {
                throw new BackendServer.Failure(404, "消息不存在");
            }
            message.addProperty("readeType", 1);
            return null;
        });
    }
}
