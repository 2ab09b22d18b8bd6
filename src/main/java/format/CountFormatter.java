package format;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

/**
 * Text helpers for list rows and web pages: counts shortened with 万/亿, long source names cut,
 * distances, the clipboard and URL parts.
 */
public final class CountFormatter {
    /** Longest source or region name shown before it is cut. */
    public static final int MAX_SOURCE_LENGTH = 10;

    private CountFormatter() {
    }

    /**
     * Counts below 10000 as they are; up to 100 million in 万 and above in 亿, with one decimal
     * cut (not rounded) and a trailing ".0" dropped: 12345 gives "1.2万", 20000 gives "2万".
     */
    public static String format(long count) {
        if (count < 10000L) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return tenths(count / 1000L) + "万";
        }
        return tenths(count / 10000000L) + "亿";
    }

    private static String tenths(long tenths) {
        long whole = tenths / 10;
        long decimal = tenths % 10;
        return decimal == 0 ? String.valueOf(whole) : whole + "." + decimal;
    }

    /** A source, author or region name, cut to MAX_SOURCE_LENGTH characters followed by "...". */
    public static String formatSource(String source) {
        if (source == null || source.length() <= MAX_SOURCE_LENGTH) {
            return source;
        }
        return source.substring(0, MAX_SOURCE_LENGTH) + "...";
    }

    /** A distance in metres: "350m" below one kilometre, else kilometres with one decimal. */
    public static String formatDistance(double meters) {
        if (meters < 1000) {
            return Math.round(meters) + "m";
        }
        return String.format(java.util.Locale.US, "%.1fkm", meters / 1000);
    }

    /** Puts plain text on the clipboard; false when there is no clipboard service. */
    public static boolean copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /** The host of a URL, or null when it has none. */
    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** The value of the query parameter key, or "" when the URL does not carry it. */
    public static String getQueryParam(String url, String key) {
        if (url == null || url.indexOf('?') < 0) {
            return "";
        }
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                return eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            }
        }
        return "";
    }
}
