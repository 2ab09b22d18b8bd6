package format;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Play lengths as a clock: "mm:ss" under an hour, "h:mm:ss" from one hour on.
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long duration, TimeUnit unit) {
        long seconds = Math.max(0, unit.toSeconds(duration));
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** A length in milliseconds. */
    public static String format(long millis) {
        return format(millis, TimeUnit.MILLISECONDS);
    }
}
