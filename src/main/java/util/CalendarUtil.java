/*
 * Books a live in the device calendar and finds it again through its CUSTOM_APP_URI, which is LINK
 * plus the live id. findEvent matches that exact value, so isBooked and removeEvent see what
 * addEvent wrote. addEvent first needs a writable calendar from calendarId. That is the first
 * calendar with contributor access or higher, or else a local calendar that calendarId inserts.
 * The methods report outcomes as small integer codes and never use an exception to signal a
 * missing event or a refused insert.
 */
package util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Books event lives in the device calendar: an event at the live's start with a reminder, marked
 * with the live's id (customAppUri "bdy://live?id=...") so it can be found and removed again. Needs
 * the calendar permissions.
 */
public final class CalendarUtil {
    /**
     * One value serves as the calendar's name, display name, account name and owner. It must match
     * the account name in the sync-adapter query below.
     */
    private static final String ACCOUNT = "obrovel";
    private static final String LINK = "bdy://live?id=";

    private CalendarUtil() {
    }

    /** Whether an event of the live is in the calendar. */
    public static boolean isBooked(Context context, String liveId) {
        // findEvent returns -1 when nothing matches, so any id of zero or more means booked.
        return findEvent(context, liveId) >= 0;
    }

    /**
     * Adds the live's event with a reminder remindMinutes before the start. 0 when it was written,
     * -1 when no calendar could be had or the provider refused it.
     */
    public static int addEvent(Context context, String title, String description, long startMs, long endMs,
                               int remindMinutes, String liveId) {
        // No calendar is found or created here only when the provider refuses the insert.
        long calendarId = calendarId(context);
        if (calendarId < 0) {
            return -1;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMs);
        // The end is clamped to be no earlier than the start. An endMs of 0 therefore gives an
        // event that ends at its start.
        event.put(CalendarContract.Events.DTEND, Math.max(endMs, startMs));
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for timed events, so the device's default zone is
        // used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
        event.put(CalendarContract.Events.CUSTOM_APP_URI, LINK + liveId);
        // On success the insert returns a uri whose last segment is the new event id; it returns
        // null when refused.
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            return -1;
        }
        ContentValues reminder = new ContentValues();
        // The reminder is attached to the event by the id parsed from the insert uri.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
        reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // The reminder insert's result is not checked, so 0 means only that the event itself was
        // written.
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return 0;
    }

    /** Removes the live's event: 0 removed, 1 no such event, -1 the provider refused. */
    public static int removeEvent(Context context, String liveId) {
        // A live with no event gives 1, which lets callers tell "nothing to remove" apart from a
        // refusal.
        long eventId = findEvent(context, liveId);
        if (eventId < 0) {
            return 1;
        }
        // Deletes by the event's row uri; the row count tells whether the provider removed it.
        int rows = context.getContentResolver().delete(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        return rows > 0 ? 0 : -1;
    }

    private static long findEvent(Context context, String liveId) {
        // The id is passed as a selection argument, not concatenated into the clause. If a live
        // was booked twice, only the first match is returned, and removing it leaves the other
        // booked.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.CUSTOM_APP_URI + "=?",
                new String[]{LINK + liveId}, null)) {
            // A null cursor, when the provider is unavailable, counts the same as no match.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    /** The first calendar the app may write to, made as a local calendar when there is none. */
    private static long calendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Contributor and every higher access level may write events; the first row in the
        // provider's order wins.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // Reached only when no writable calendar exists; the new calendar is made visible, synced
        // and owner-accessible.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider accepts calendar inserts only from a sync adapter, so the caller flag and
        // the account name and type go into the uri.
        Uri asSyncAdapter = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri uri = resolver.insert(asSyncAdapter, calendar);
        // A refused insert gives -1, which addEvent passes on as its own -1.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }
}
