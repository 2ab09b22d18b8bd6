// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonObject;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Sign-in paths (auth.LoginApi) and WeChat's OAuth paths. SMS codes: background/api/sms/send makes
 * a 6-digit code for the phone, keeps it in the "smsCodes" table {token, phone, code, expires, used}
 * (and prints it, as an SMS gateway's log would) and answers the SMS token; a code is good once,
 * for 5 minutes, with its token. Logins take the fields encrypted (Crypto) and answer the user with
 * an encrypted access token and refresh token {"value": encrypted}. WeChat: a login code from the
 * "wxCodes" table {code, openid} is exchanged for an access token, which gives the "wxUsers" record;
 * a WeChat login finds the account whose "unionid" it carries, else 515 "请绑定手机号！".
 */
final class LoginPaths {
    static final long SMS_LIFETIME_MS = 5 * 60 * 1000L;

    private LoginPaths() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // no graphic captcha service here: codes are sent without one (1 = off)
        server.get("background/api/sms/captchaConfig", req -> {
            JsonObject config = new JsonObject();
            config.addProperty("captchaEnabled", 1);
            return config;
        });

        server.post("background/api/sms/send", req -> {
            String phone = req.required("phone");
            if (!phone.matches("^1[3-9]\\d{9}$")) {
                throw new BackendServer.Failure(400, "手机号格式不正确");
            }
            if (req.param("captchaToken") != null) {
                throw new BackendServer.Failure(400, "图形验证码无效");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("token", UUID.randomUUID().toString());
            sms.addProperty("phone", phone);
            sms.addProperty("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)));
            sms.addProperty("expires", System.currentTimeMillis() + SMS_LIFETIME_MS);
            sms.addProperty("used", false);
            store.insert("smsCodes", sms);
            System.out.println("SMS to " + phone + ": " + Store.text(sms, "code"));
            return Store.text(sms, "token");
        });

        server.post("background/api/login/phone", req -> {
            String phone = Crypto.decrypt(req.required("phone"));
            String password = Crypto.decrypt(req.required("password"));
            boolean byCode = "1".equals(req.param("loginType"));
            // the account first: a code sent to an unknown phone stays good for its registration
            JsonObject user = account(store, phone, byCode ? null : password);
            if (byCode) {
                useSmsCode(store, phone, password, req.param("smsToken"));
            }
            return signIn(server, user);
        });

        // auth version 1: the LoginParam body (loginType 0 password, 1 code)
        server.post("background/api/login/auth", req -> {
            String phone = Crypto.decrypt(req.required("username"));
            String password = Crypto.decrypt(req.required("password"));
            boolean byCode = "1".equals(req.param("loginType"));
            // the account first: a code sent to an unknown phone stays good for its registration
            JsonObject user = account(store, phone, byCode ? null : password);
            if (byCode) {
                useSmsCode(store, phone, password, null);
            }
            return signIn(server, user);
        });

        server.post("background/api/login/register", req -> {
            String phone = Crypto.decrypt(req.required("phone"));
            String password = Crypto.decrypt(req.param("password"));
            useSmsCode(store, phone, Crypto.decrypt(req.required("code")), req.param("smsToken"));
            if (store.find("users", "phone", phone) != null) {
                throw new BackendServer.Failure(400, "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("name", "用户" + phone.substring(phone.length() - 4));
            user.addProperty("phone", phone);
            if (password != null) {
                user.addProperty("password", password);
            }
            user.addProperty("photo", "");
            user.addProperty("autograph", "");
            user.addProperty("sex", 0);
            store.insert("users", user);
            JsonObject answer = signIn(server, user);
            answer.addProperty("passwordNoEncoder", Crypto.encrypt(password));
            return answer;
        });

        server.post("background/api/login/third", req -> signIn(server, wxAccount(store, Crypto.decrypt(req.required("unionId")))));

        server.post("background/api/login/wx", req -> signIn(server, wxAccount(store, Crypto.decrypt(req.required("unionid")))));

        // no one-key or ID-card sign-in service is reachable here
        server.post("background/api/login/jg", req -> {
            throw new BackendServer.Failure(400, "一键登录服务不可用");
        });
        server.post("background/api/login/wauth", req -> {
            throw new BackendServer.Failure(400, "身份证登录服务不可用");
        });

        server.get("background/api/user/loginUser", req -> UserPaths.view(server, req.requireUser()));

        server.post("background/api/login/resetPassword", req -> {
            String phone = req.required("phone");
            useSmsCode(store, phone, req.required("code"), req.param("smsToken"));
            JsonObject user = account(store, phone, null);
            user.addProperty("password", req.required("password"));
            return null;
        });

        // binds the WeChat user (or, unavailable here, the ID-card data) to a phone and signs in
        server.post("background/api/login/bindPhone", req -> {
            String unionId = req.param("unionid");
            if (unionId == null) {
                throw new BackendServer.Failure(400, "身份证登录服务不可用");
            }
            String phone = req.required("phone");
            useSmsCode(store, phone, req.required("code"), req.param("smsToken"));
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("name", "用户" + phone.substring(phone.length() - 4));
                user.addProperty("phone", phone);
                user.addProperty("photo", "");
                user.addProperty("autograph", "");
                user.addProperty("sex", 0);
                store.insert("users", user);
            }
            user.addProperty("unionid", Crypto.decrypt(unionId));
            return signIn(server, user);
        });

        // WeChat's OAuth paths, answered as WeChat answers (no Result wrapper)
        server.getPlain("sns/oauth2/access_token", req -> {
            JsonObject app = store.find("wxApps", "appid", req.param("appid"));
            if (app == null || !Store.is(app, "secret", req.param("secret"))) {
                throw new BackendServer.Failure(40125, "invalid appsecret");
            }
            JsonObject code = store.find("wxCodes", "code", req.required("code"));
            if (code == null || Store.is(code, "used", "true")) {
                throw new BackendServer.Failure(40029, "invalid code");
            }
            code.addProperty("used", true);
            JsonObject token = new JsonObject();
            token.addProperty("access_token", UUID.randomUUID().toString());
            token.addProperty("openid", Store.text(code, "openid"));
            store.insert("wxTokens", token.deepCopy());
            return token;
        });

        server.getPlain("sns/userinfo", req -> {
            JsonObject token = store.find("wxTokens", "access_token", req.param("access_token"));
            if (token == null || !Store.is(token, "openid", req.param("openid"))) {
                throw new BackendServer.Failure(40001, "invalid credential");
            }
            return store.find("wxUsers", "openid", req.param("openid"));
        });
    }

    /** The account of phone; with a password it must match. 525 when there is no such account. */
    private static JsonObject account(Store store, String phone, String password) {
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            throw new BackendServer.Failure(525, "用户不存在");
        }
        if (password != null && !Store.is(user, "password", password)) {
            throw new BackendServer.Failure(400, "账号或密码错误");
        }
        return user;
    }

    private static JsonObject wxAccount(Store store, String unionId) {
        JsonObject user = store.find("users", "unionid", unionId);
        if (user == null) {
            throw new BackendServer.Failure(515, "请绑定手机号！");
        }
        return user;
    }

    /** A new session for user: its view with the encrypted tokens. */
    static JsonObject signIn(BackendServer server, JsonObject user) {
        JsonObject answer = UserPaths.view(server, user);
        answer.addProperty("accessToken", Crypto.encrypt(server.store().newSession(Store.text(user, "id"))));
        JsonObject refresh = new JsonObject();
        refresh.addProperty("value", Crypto.encrypt(UUID.randomUUID().toString()));
        answer.addProperty("refreshToken", refresh.toString());
        return answer;
    }

    /**
     * Spends the code sent to phone: the one under smsToken, or without a token the phone's latest
     * unused one. 400 when it is wrong, used or expired.
     */
    static void useSmsCode(Store store, String phone, String code, String smsToken) {
        JsonObject sms = null;
        for (JsonObject row : store.filter("smsCodes", row -> Store.is(row, "phone", phone))) {
            if (smsToken != null ? Store.is(row, "token", smsToken) : !Store.is(row, "used", "true")) {
                sms = row;
            }
        }
        if (sms == null || !Store.is(sms, "code", code) || Store.is(sms, "used", "true")) {
            throw new BackendServer.Failure(400, "验证码错误");
        }
        if (sms.has("expires") && sms.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new BackendServer.Failure(400, "验证码已过期");
        }
        sms.addProperty("used", true);
    }
}
