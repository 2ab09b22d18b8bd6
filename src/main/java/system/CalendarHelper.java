package system;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Adds, finds and deletes the app's calendar events by a key of the app's choosing (kept as the
 * event's UID, a column an app may write; the sync data columns are for sync adapters only). The
 * add and delete calls return 0 on success, delete returns 1 when no event has the key, and -1
 * otherwise (no calendar, no permission).
 */
public class CalendarHelper {
    private static final String KEY_COLUMN = CalendarContract.Events.UID_2445;

    /** Adds an event from start to end (ms) with a reminder the given minutes before. */
    public static int addEvent(Context context, String title, String detail, long start, long end, int remindMinutes, String key) {
        try {
            long calendarId = firstCalendar(context);
            if (calendarId < 0) {
                return -1;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, detail);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(KEY_COLUMN, key);
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return -1;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return 0;
        } catch (SecurityException | NumberFormatException e) {
            return -1;
        }
    }

    public static int deleteEvent(Context context, String key) {
        try {
            int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, KEY_COLUMN + " = ?", new String[]{key});
            return rows > 0 ? 0 : 1;
        } catch (SecurityException e) {
            return -1;
        }
    }

    public static boolean hasEvent(Context context, String key) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, KEY_COLUMN + " = ?", new String[]{key}, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    private static long firstCalendar(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }
}
