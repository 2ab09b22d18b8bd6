// Part of the backend stand-in (stubs/server, see BackendServer).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The stand-in's data, in memory: named tables of JSON records seeded from the data file (every
 * top-level array is a table), sign-in sessions, and files. A record of the "files" table
 * ({name, width, height, color}) is served as a solid PNG of that size, with a record's "qr" text
 * drawn in its middle as a QR code (zxing); stored bytes win.
 */
public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    static Store load(File seed) throws IOException {
        Store store = new Store();
        try (Reader reader = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                List<JsonObject> rows = store.table(entry.getKey());
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
        return store;
    }

    /** The table's live list (created empty when unknown). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    public synchronized List<JsonObject> filter(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    /** The first record whose field has the value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        return table(table).stream().filter(row -> is(row, field, value)).findFirst().orElse(null);
    }

    /** Adds the record, giving it the next numeric "id" when it has none; returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = table(table).stream().filter(r -> r.has("id"))
                    .mapToLong(r -> parseLong(text(r, "id"))).max().orElse(0);
            row.addProperty("id", String.valueOf(max + 1));
        }
        table(table).add(row);
        return row;
    }

    public synchronized int count(String table, Predicate<JsonObject> test) {
        return (int) table(table).stream().filter(test).count();
    }

    /** Page pageNum (from 1) of pageSize rows, as {total, pageNum, pageSize, list}. */
    public static JsonObject page(List<JsonObject> rows, int pageNum, int pageSize) {
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())).forEach(list::add);
        page.add("list", list);
        return page;
    }

    /** Signs the user in: a new session token for the Authorization header. */
    public synchronized String newSession(String userId) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }

    synchronized JsonObject userForToken(String token) {
        String userId = sessions.get(token);
        return userId == null ? null : find("users", "id", userId);
    }

    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** A stored file, or a "files" record drawn as a PNG; null when neither exists. */
    public synchronized byte[] file(String name) throws IOException {
        if (files.containsKey(name)) {
            return files.get(name);
        }
        JsonObject spec = find("files", "name", name);
        if (spec == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(spec.get("width").getAsInt(), spec.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(text(spec, "color")));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        if (spec.has("qr")) {
            int side = Math.min(image.getWidth(), image.getHeight());
            try {
                BitMatrix code = new QRCodeWriter().encode(text(spec, "qr"), BarcodeFormat.QR_CODE, side, side);
                for (int y = 0; y < side; y++) {
                    for (int x = 0; x < side; x++) {
                        image.setRGB((image.getWidth() - side) / 2 + x, (image.getHeight() - side) / 2 + y, code.get(x, y) ? 0 : 0xFFFFFF);
                    }
                }
            } catch (WriterException e) {
                throw new IOException(e);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A field as text, null when absent or JSON null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static boolean is(JsonObject row, String field, String value) {
        return value != null && value.equals(text(row, field));
    }

    public static int number(JsonObject row, String field) {
        String value = text(row, field);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
