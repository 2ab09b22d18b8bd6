// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Invitation paths (api.ApiService): the signed-in user's invite code (made on first request),
 * whether they may still enter someone's code on this device, binding it, and whom they invited.
 * A user may be invited once, not by themselves, and not on a device another account signed in on
 * ("devices" table, filled by the points device upload); the invitee gets 5 points and the inviter
 * the invite mission's award (type 5 config) while its limit allows.
 */
final class InvitePaths {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private InvitePaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.get("operatingtools/api/invite/code", req -> code(store, req.requireUser()));

        server.get("operatingtools/api/invite/check", req -> {
            JsonObject user = req.requireUser();
            return refusal(store, user, req.param("deviceId")) == null;
        });

        server.post("operatingtools/api/invite/bind", req -> {
            JsonObject user = req.requireUser();
            String code = req.required("code");
            JsonObject inviter = store.find("users", "inviteCode", code);
            if (inviter == null) {
                throw new BackendServer.Failure(205, "邀请码不存在");
            }
            if (inviter == user) {
                throw new BackendServer.Failure(205, "不能填写自己的邀请码");
            }
            String refusal = refusal(store, user, req.param("deviceId"));
            if (refusal != null) {
                throw new BackendServer.Failure(205, refusal);
            }
            user.addProperty("inviterId", IntegralPaths.id(inviter));
            user.addProperty("invitedTime", System.currentTimeMillis());
            IntegralPaths.record(store, IntegralPaths.id(user), null, null, "填写邀请码", 5);
            for (JsonObject config : store.filter("integralConfigs", c -> Store.number(c, "type") == 5)) {
                try {
                    IntegralPaths.report(store, IntegralPaths.id(inviter), config, IntegralPaths.id(user), 0);
                } catch (BackendServer.Failure limitReached) {
                    // the inviter's reward stops at the mission's limit; the binding stands
                }
            }
            return "邀请成功";
        });

        server.get("operatingtools/api/invite/record/list", req -> {
            String me = IntegralPaths.id(req.requireUser());
            List<JsonObject> invited = store.filter("users", u -> Store.is(u, "inviterId", me));
            invited.sort(Comparator.comparingLong((JsonObject u) -> Long.parseLong(Store.text(u, "invitedTime"))).reversed());
            return invited.stream().map(u -> {
                JsonObject item = new JsonObject();
                item.add("name", u.get("name"));
                item.add("time", u.get("invitedTime"));
                return item;
            }).collect(Collectors.toList());
        });
    }

    private static String code(Store store, JsonObject user) {
        String code = Store.text(user, "inviteCode");
        while (code == null) {
            StringBuilder made = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                made.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            }
            if (store.find("users", "inviteCode", made.toString()) == null) {
                code = made.toString();
                user.addProperty("inviteCode", code);
            }
        }
        return code;
    }

    /** Why the user may not enter an invite code on this device, or null when they may. */
    private static String refusal(Store store, JsonObject user, String deviceId) {
        if (Store.text(user, "inviterId") != null) {
            return "您已填写过邀请码";
        }
        if (deviceId != null && store.count("devices", d -> Store.is(d, "deviceId", deviceId)
                && !Store.is(d, "userId", IntegralPaths.id(user))) > 0) {
            return "该设备已登录过其他账号，不能被邀请";
        }
        return null;
    }
}
