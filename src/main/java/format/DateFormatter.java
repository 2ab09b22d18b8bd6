package format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One moment in local time that can be read and shifted by calendar fields and formatted with a
 * pattern. Months are one-based (1 = January).
 */
public class DateFormatter {
    /** Pattern of format() without arguments. */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final Calendar calendar = Calendar.getInstance();

    /** Now. */
    public DateFormatter() {
    }

    /** The moment given in epoch milliseconds. */
    public DateFormatter(long millis) {
        calendar.setTimeInMillis(millis);
    }

    /** Parses date with pattern; text that does not parse gives the epoch (0 ms). */
    public DateFormatter(String date, String pattern) {
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            calendar.setTimeInMillis(0);
        }
    }

    public String format() {
        return format(DEFAULT_PATTERN);
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public long getMilliSeconds() {
        return calendar.getTimeInMillis();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** The weekday as shown on date tabs, e.g. "周一". */
    public String getDayOfWeek() {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public void setYear(int year) {
        calendar.set(Calendar.YEAR, year);
    }

    public void setMonth(int month) {
        calendar.set(Calendar.MONTH, month - 1);
    }

    public void setDay(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    /** Moves by whole days; negative values go back. */
    public void addDays(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }
}
