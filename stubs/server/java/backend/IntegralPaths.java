// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Points paths (integral.IntegralApi, the sign-in pop-up of app.home.HomeApi): carousels, daily
 * sign-in with its streak, missions with the signed-in user's progress, mission reports, counts,
 * level, exchange and records. Points live in the "integralRecords" table, one row per change
 * ({userId, configId, contentId, title, integral, time, date}); the rest is computed from it.
 */
final class IntegralPaths {
    private IntegralPaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.get("operatingtools/api/integralPopupConfig/getConfig", req -> {
            JsonObject state = new JsonObject();
            boolean popup = Store.number(settings(store), "signPopup") == 1;
            state.addProperty("status", popup && (req.user() == null || !signedOn(store, id(req.user()), LocalDate.now())) ? 1 : 0);
            return state;
        });

        server.get("operatingtools/api/integral/carousel/list", req -> {
            int type = req.intParam("type", 0);
            JsonObject data = new JsonObject();
            data.addProperty("open", Store.is(settings(store), type == 1 ? "carouselOpen" : "noticeOpen", "true"));
            JsonArray list = new JsonArray();
            for (JsonObject item : store.filter("integralCarousels", row -> Store.number(row, "type") == type)) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("photo", server.absolute(Store.text(item, "photo")));
                list.add(copy);
            }
            data.add("list", list);
            return data;
        });

        server.get("operatingtools/api/integral/sign/mission", req -> signMission(store, id(req.requireUser())));

        server.post("operatingtools/api/integral/sign", req -> {
            String userId = id(req.requireUser());
            LocalDate today = LocalDate.now();
            if (signedOn(store, userId, today)) {
                throw new BackendServer.Failure(400, "今日已签到");
            }
            List<JsonObject> rules = store.table("signRules");
            int streak = streak(store, userId, today.minusDays(1)) + 1;
            int integral = Store.number(rules.get((streak - 1) % rules.size()), "integral");
            JsonObject sign = new JsonObject();
            sign.addProperty("userId", userId);
            sign.addProperty("date", today.toString());
            store.insert("signs", sign);
            record(store, userId, null, null, "签到", integral);
            return integral;
        });

        server.get("operatingtools/api/integral/config/list", req -> {
            String userId = id(req.requireUser());
            return store.table("integralConfigs").stream().map(config -> progress(store, userId, config))
                    .collect(Collectors.toList());
        });

        server.post("operatingtools/api/integral/report", req -> {
            String userId = id(req.requireUser());
            JsonObject config = store.find("integralConfigs", "id", req.required("configId"));
            if (config == null) {
                throw new BackendServer.Failure(404, "任务不存在");
            }
            return report(store, userId, config, req.param("contentId"), req.intParam("duration", 0));
        });

        server.get("operatingtools/api/integral/count", req -> {
            String userId = id(req.requireUser());
            String today = LocalDate.now().toString();
            List<JsonObject> records = store.filter("integralRecords", r -> Store.is(r, "userId", userId));
            JsonObject count = new JsonObject();
            count.addProperty("all", records.stream().mapToInt(r -> Math.max(Store.number(r, "integral"), 0)).sum());
            count.addProperty("usable", records.stream().mapToInt(r -> Store.number(r, "integral")).sum());
            count.addProperty("today", records.stream().filter(r -> Store.is(r, "date", today))
                    .mapToInt(r -> Math.max(Store.number(r, "integral"), 0)).sum());
            String shop = Store.text(settings(store), "shopUrl");
            count.addProperty("shopUrl", shop == null ? "" : shop);
            return count;
        });

        server.get("operatingtools/api/integral/level", req -> {
            String userId = req.param("userId") != null ? req.param("userId") : id(req.requireUser());
            int all = store.filter("integralRecords", r -> Store.is(r, "userId", userId)).stream()
                    .mapToInt(r -> Math.max(Store.number(r, "integral"), 0)).sum();
            JsonObject level = store.filter("levels", l -> Store.number(l, "min") <= all).stream()
                    .max(Comparator.comparingInt(l -> Store.number(l, "min")))
                    .orElseThrow(() -> new BackendServer.Failure(404, "未配置等级"));
            JsonObject view = new JsonObject();
            view.add("name", level.get("name"));
            view.addProperty("icon", server.absolute(Store.text(level, "icon")));
            return view;
        });

        server.get("operatingtools/api/integral/exchange/rules", req -> store.table("exchangeRules"));

        server.post("operatingtools/api/integral/exchange", req -> {
            String userId = id(req.requireUser());
            JsonObject rule = store.find("exchangeRules", "rank", req.required("rank"));
            if (rule == null) {
                throw new BackendServer.Failure(404, "没有可兑换的系统");
            }
            int integral = req.intParam("integral", 0);
            if (integral <= 0) {
                throw new BackendServer.Failure(400, "请输入兑换积分");
            }
            int usable = usable(store, userId);
            if (integral > usable) {
                throw new BackendServer.Failure(205, "可用积分不足");
            }
            record(store, userId, null, null, "兑换到" + Store.text(rule, "name"), -integral);
            return usable - integral;
        });

        server.get("operatingtools/api/integral/record/list", req -> {
            String userId = id(req.requireUser());
            List<JsonObject> records = store.filter("integralRecords", r -> Store.is(r, "userId", userId));
            records.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(Store.text(r, "time"))).reversed());
            return records;
        });

        server.post("operatingtools/api/integral/device", req -> {
            String userId = id(req.requireUser());
            String deviceId = req.required("deviceId");
            if (store.filter("devices", d -> Store.is(d, "deviceId", deviceId) && Store.is(d, "userId", userId)).isEmpty()) {
                JsonObject device = new JsonObject();
                device.addProperty("deviceId", deviceId);
                device.addProperty("userId", userId);
                store.insert("devices", device);
            }
            return null;
        });
    }

    static String id(JsonObject user) {
        return Store.text(user, "id");
    }

    private static JsonObject settings(Store store) {
        return store.table("integralSettings").stream().findFirst().orElse(new JsonObject());
    }

    private static boolean signedOn(Store store, String userId, LocalDate day) {
        return store.count("signs", s -> Store.is(s, "userId", userId) && Store.is(s, "date", day.toString())) > 0;
    }

    /** The days signed in a row up to and including day (0 when day is not signed). */
    private static int streak(Store store, String userId, LocalDate day) {
        int days = 0;
        while (signedOn(store, userId, day.minusDays(days))) {
            days++;
        }
        return days;
    }

    private static JsonObject signMission(Store store, String userId) {
        LocalDate today = LocalDate.now();
        boolean todaySigned = signedOn(store, userId, today);
        int lastDay = streak(store, userId, todaySigned ? today : today.minusDays(1));
        List<JsonObject> rules = store.table("signRules");
        int position = todaySigned ? (lastDay - 1) % rules.size() : lastDay % rules.size();
        JsonArray list = new JsonArray();
        for (int i = 0; i < rules.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("day", i + 1);
            item.addProperty("integral", Store.number(rules.get(i), "integral"));
            item.addProperty("signed", i < position || (todaySigned && i == position));
            item.addProperty("today", i == position);
            list.add(item);
        }
        JsonObject mission = new JsonObject();
        mission.addProperty("lastDay", lastDay);
        mission.addProperty("todaySigned", todaySigned);
        mission.add("list", list);
        return mission;
    }

    /** The first day of the config's period (0 day, 1 week from Monday, 2 month) that today is in. */
    private static LocalDate periodStart(JsonObject config) {
        LocalDate today = LocalDate.now();
        switch (Store.number(config, "period")) {
            case 1:
                return today.with(DayOfWeek.MONDAY);
            case 2:
                return today.withDayOfMonth(1);
            default:
                return today;
        }
    }

    private static List<JsonObject> periodRecords(Store store, String userId, JsonObject config) {
        LocalDate start = periodStart(config);
        return store.filter("integralRecords", r -> Store.is(r, "userId", userId) && Store.is(r, "configId", Store.text(config, "id"))
                && !LocalDate.parse(Store.text(r, "date")).isBefore(start));
    }

    /** The config as the user sees it: completeNum in this period and the next custom award. */
    private static JsonObject progress(Store store, String userId, JsonObject config) {
        JsonObject view = config.deepCopy();
        view.remove("customAwards");
        int done = periodRecords(store, userId, config).size();
        view.addProperty("completeNum", done);
        JsonElement awards = config.get("customAwards");
        if (awards != null && awards.isJsonArray() && done < awards.getAsJsonArray().size()) {
            view.add("nextAward", awards.getAsJsonArray().get(done));
        }
        return view;
    }

    /** Gives the points of one completion, or refuses it (limit reached, content already rewarded). */
    static int report(Store store, String userId, JsonObject config, String contentId, int duration) {
        JsonObject view = progress(store, userId, config);
        int done = Store.number(view, "completeNum");
        int toplimit = Store.number(config, "toplimit");
        if (toplimit > 0 && done >= toplimit) {
            throw new BackendServer.Failure(205, "本期任务已达上限");
        }
        if (contentId != null && !contentId.isEmpty() && periodRecords(store, userId, config).stream()
                .anyMatch(r -> Store.is(r, "contentId", contentId))) {
            throw new BackendServer.Failure(205, "该奖励已领取");
        }
        int award = Store.number(config, "award");
        JsonElement list = config.get("integralList");
        if (list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0) {
            int size = list.getAsJsonArray().size();
            award = Integer.parseInt(list.getAsJsonArray().get(Math.min(done, (toplimit > 0 ? toplimit : size) - 1)).getAsString());
        } else if (Store.number(config, "growType") == 1) {
            award += done * Store.number(config, "growNum");
        } else if (Store.number(config, "growType") == 2) {
            for (int i = 0; i < done; i++) {
                award *= Store.number(config, "growNum");
            }
        } else if (Store.number(config, "growType") == 3) {
            JsonObject next = view.has("nextAward") ? view.getAsJsonObject("nextAward") : null;
            if (next == null) {
                throw new BackendServer.Failure(205, "任务已全部完成");
            }
            if (Store.number(config, "type") == 12 && duration < Store.number(next, "awardTime")) {
                throw new BackendServer.Failure(205, "观看时长不足");
            }
            award = Store.number(next, "award");
        }
        record(store, userId, Store.text(config, "id"), contentId, Store.text(config, "title"), award);
        return award;
    }

    static int usable(Store store, String userId) {
        return store.filter("integralRecords", r -> Store.is(r, "userId", userId)).stream()
                .mapToInt(r -> Store.number(r, "integral")).sum();
    }

    static void record(Store store, String userId, String configId, String contentId, String title, int integral) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("configId", configId);
        record.addProperty("contentId", contentId);
        record.addProperty("title", title);
        record.addProperty("integral", integral);
        record.addProperty("time", System.currentTimeMillis());
        record.addProperty("date", LocalDate.now().toString());
        store.insert("integralRecords", record);
    }
}
