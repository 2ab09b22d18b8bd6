// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the stand-in: its query and body parameters (form or JSON) and the signed-in
 * user, found by the "Authorization: Bearer TOKEN" header.
 */
public class Request {
    private final Map<String, String> params = new HashMap<>();
    private final JsonObject json;
    private final JsonObject user;
    private final byte[] raw;

    Request(HttpExchange exchange, Store store) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        JsonObject parsed = null;
        if (type.startsWith("application/json") && !body.isEmpty()) {
            JsonElement element = JsonParser.parseString(body);
            parsed = element.isJsonObject() ? element.getAsJsonObject() : null;
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body);
        }
        json = parsed != null ? parsed : new JsonObject();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        user = auth != null && auth.startsWith("Bearer ") ? store.userForToken(auth.substring(7)) : null;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A query or form parameter, else a plain value of the JSON body; null when absent. */
    public String param(String name) {
        if (params.containsKey(name)) {
            return params.get(name);
        }
        JsonElement value = json.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /** A parameter that must be there: a 400 answer otherwise. */
    public String required(String name) {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            throw new BackendServer.Failure(400, "缺少参数 " + name);
        }
        return value;
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(400, "参数 " + name + " 不是数字");
        }
    }

    /** The JSON body, empty when the body was not JSON. */
    public JsonObject json() {
        return json;
    }

    /** The request body as sent (a file upload's bytes). */
    public byte[] body() {
        return raw;
    }

    /** The signed-in user, or null. */
    public JsonObject user() {
        return user;
    }

    /** The signed-in user: a 401 answer when there is none. */
    public JsonObject requireUser() {
        if (user == null) {
            throw new BackendServer.Failure(401, "请先登录");
        }
        return user;
    }
}
