package format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Publish and start times for list rows. format gives how long ago a time was; formatDateTime
 * gives the plain date and time.
 */
public final class TimeFormatter {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeFormatter() {
    }

    /**
     * A past time in epoch milliseconds, relative to now: "刚刚" under a minute (and for times
     * ahead of the clock), "N分钟前" under an hour, "N小时前" under a day, "N天前" under a week,
     * then "MM-dd" within this year and "yyyy-MM-dd" before it.
     */
    public static String format(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        String pattern = then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm" of a time in epoch milliseconds. */
    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
