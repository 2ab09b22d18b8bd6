// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonObject;

/**
 * Grid patrols (grid/api/...): the location reports a patrolling user's app sends, on the table
 * gridReports. A report sent again (same user, tag and time, as after a lost answer) is kept once.
 */
final class GridPaths {
    private GridPaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // one location report of the signed-in user; a failed fix comes as -1, -1 without address
        server.post("grid/api/location/report", req -> {
            String userId = Store.text(req.requireUser(), "id");
            String tag = req.required("tag");
            long time = (long) decimal(req, "time");
            JsonObject known = store.table("gridReports").stream()
                    .filter(row -> Store.is(row, "userId", userId) && Store.is(row, "tag", tag) && row.get("time").getAsLong() == time)
                    .findFirst().orElse(null);
            if (known != null) {
                return known;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("tag", tag);
            row.addProperty("time", time);
            row.addProperty("lat", decimal(req, "lat"));
            row.addProperty("lng", decimal(req, "lng"));
            row.addProperty("type", req.intParam("type", 0));
            row.addProperty("address", req.param("address"));
            return store.insert("gridReports", row);
        });
    }

    private static double decimal(Request req, String name) {
        try {
            return Double.parseDouble(req.required(name));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "参数 " + name + " 不是数字");
        }
    }
}
