// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * User paths (auth.UserApi): the signed-in user's organisation flag and profile changes, user
 * look-ups, recommended users and a user page's counters.
 */
final class UserPaths {
    /** The profile fields background/api/user/updateMy may change. */
    private static final String[] PROFILE = {"name", "photo", "autograph", "sex", "birthday"};

    private UserPaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // whether the signed-in user belongs to the organisation
        server.get("lnoa/api/user/info/thisInfo", req -> Store.is(req.requireUser(), "inOrg", "true"));

        server.get("background/api/feign/one", req -> {
            JsonObject user = store.find("users", "id", req.required("userId"));
            if (user == null) {
                throw new BackendServer.Failure(404, "用户不存在");
            }
            return view(server, user);
        });

        // users by number of circle themes posted, most first, without the signed-in user
        server.get("background/api/user/getUserByThemeNum", req -> {
            String me = req.user() == null ? null : Store.text(req.user(), "id");
            List<JsonObject> users = store.filter("users", user -> !Store.is(user, "id", me));
            users.sort(Comparator.comparingInt((JsonObject user) -> themes(store, Store.text(user, "id"))).reversed());
            return users.stream().map(user -> {
                JsonObject item = new JsonObject();
                for (String field : new String[] {"id", "name", "autograph"}) {
                    item.add(field, user.get(field));
                }
                item.addProperty("photo", server.absolute(Store.text(user, "photo")));
                item.addProperty("follow", follow(store, me, Store.text(user, "id")) != null ? 1 : 0);
                return item;
            }).collect(Collectors.toList());
        });

        server.put("background/api/user/updatePhone", req -> {
            JsonObject user = req.requireUser();
            String phone = req.required("phone");
            JsonObject owner = store.find("users", "phone", phone);
            if (owner != null && owner != user) {
                throw new BackendServer.Failure(400, "手机号已被使用");
            }
            useSmsCode(store, phone, req);
            user.addProperty("phone", phone);
            return view(server, user);
        });

        server.put("background/api/user/updatePassword", req -> {
            JsonObject user = req.requireUser();
            String password = req.required("newPassword");
            useSmsCode(store, Store.text(user, "phone"), req);
            user.addProperty("password", password);
            return view(server, user);
        });

        server.put("background/api/user/updateMy", req -> {
            JsonObject user = req.requireUser();
            for (String field : PROFILE) {
                JsonElement value = req.json().get(field);
                if (value != null && !value.isJsonNull()) {
                    user.add(field, value);
                }
            }
            return view(server, user);
        });

        // a signed-in user's upload: the body is the file, kept under files/upload/; a picture's answer has its size
        server.post("bdfiles/api/file/upload", req -> {
            req.requireUser();
            String name = "upload/" + UUID.randomUUID() + "-" + req.required("name");
            store.putFile(name, req.body());
            JsonObject file = new JsonObject();
            file.addProperty("id", name);
            file.addProperty("divcol", "1");
            file.addProperty("url", server.absolute("files/" + name));
            file.addProperty("cdn", server.absolute("files/"));
            file.addProperty("local", name);
            try {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(req.body()));
                if (image != null) {
                    file.addProperty("imgWidth", image.getWidth());
                    file.addProperty("imgHeight", image.getHeight());
                }
            } catch (java.io.IOException e) {
                // not a picture: no size
            }
            return file;
        });

        // anchorId's counters as userId sees them
        server.get("circle/api/theme/getNewNum", req -> {
            String anchorId = req.required("anchorId");
            JsonObject follow = follow(store, req.param("userId"), anchorId);
            JsonObject count = new JsonObject();
            count.addProperty("follow", follow != null ? 1 : 0);
            count.addProperty("followType", follow != null ? Store.number(follow, "type") : 0);
            count.addProperty("like", store.filter("themes", theme -> Store.is(theme, "userId", anchorId))
                    .stream().mapToInt(theme -> Store.number(theme, "likeNum")).sum());
            count.addProperty("followNum", store.count("follows", f -> Store.is(f, "userId", anchorId)));
            count.addProperty("pub", themes(store, anchorId));
            count.addProperty("fans", store.count("follows", f -> Store.is(f, "followId", anchorId)));
            return count;
        });
    }

    /** A user as others may see it: without the password, the avatar as a URL, the phone encrypted. */
    static JsonObject view(BackendServer server, JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("unionid");
        view.addProperty("phone", Crypto.encrypt(Store.text(user, "phone")));
        view.addProperty("photo", server.absolute(Store.text(user, "photo")));
        return view;
    }

    private static int themes(Store store, String userId) {
        return store.count("themes", theme -> Store.is(theme, "userId", userId));
    }

    private static JsonObject follow(Store store, String userId, String followId) {
        return store.filter("follows", f -> Store.is(f, "userId", userId) && Store.is(f, "followId", followId))
                .stream().findFirst().orElse(null);
    }

    /** Checks and spends the code sent to phone under smsToken (the "smsCodes" table). */
    private static void useSmsCode(Store store, String phone, Request req) {
        JsonObject sms = store.find("smsCodes", "token", req.required("smsToken"));
        if (sms == null || !Store.is(sms, "phone", phone) || !Store.is(sms, "code", req.required("code"))
                || Store.is(sms, "used", "true")) {
            throw new BackendServer.Failure(400, "验证码错误");
        }
        sms.addProperty("used", true);
    }
}
