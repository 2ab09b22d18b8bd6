/*
 * Shared helpers for the live tests: blocking access to the live API through the app's Retrofit
 * client, and activity launching that records every controller so closeAll can tear them down and
 * stop the audio player. It also holds an in-memory calendar ContentProvider registered under the
 * platform calendar authority. That provider keeps events, calendars and reminders tables in
 * SQLite, so booking code writes rows that tests can query. Tests that open screens through open
 * call closeAll after each test.
 */
package com.selveno.bdlive;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdlive.entity.HDLive;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import fiction.FictionPlayer;

import api.LiveApiService;
import network.ApiClient;

/** Test helpers for the live screens: channels and lives from the stand-in, screens from intents. */
public final class Lives {
    private Lives() {
    }

    /**
     * Builds the live service on the app's Retrofit instance; callers block on each reply with
     * blockingGet.
     */
    public static LiveApiService api() {
        return ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(LiveApiService.class);
    }

    public static List<Domain> domains(String group) {
        return api().getDomains(group, 1).blockingGet().getData();
    }

    public static HDLive live(String id) {
        return api().getLive(id).blockingGet().getData();
    }

    /**
     * Controllers started through open, in order; it is static and shared, and closeAll empties it
     * so each test closes only its own screens.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the caller's intent at the screen, so callers pass only extras; the
        // given intent object itself is changed.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen));
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** Closes the screens opened since the last call (their players and sockets go with them). */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // Runs the lifecycle in its usual order, pause then stop then destroy, for each
            // recorded screen.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        // The audio player is obtained for the application rather than a screen, so it is stopped
        // separately.
        FictionPlayer.get(RuntimeEnvironment.getApplication()).stop();
    }

    /** A device calendar: its events, calendars and reminders in an in-memory database. */
    public static class Calendar extends ContentProvider {
        /**
         * Public so tests can query the written rows directly.
         */
        public SQLiteDatabase db;

        /**
         * Creates the provider and registers it under CalendarContract.AUTHORITY, so calendar URIs
         * resolved through the app reach this database.
         */
        public static Calendar install() {
            return Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each installed provider starts with
            // empty tables.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, description, dtstart, dtend,"
                    + " hasAlarm, eventTimezone, customAppPackage, customAppUri, uid2445)");
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name, account_name, account_type,"
                    + " calendar_displayName, visible, calendar_color, calendar_access_level, ownerAccount, sync_events,"
                    + " calendar_timezone)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return db.query(table(uri), columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // as on a device, only a sync adapter may write an event's sync data
            if (values.containsKey(CalendarContract.Events.SYNC_DATA1) && uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER) == null) {
                throw new IllegalArgumentException("Only sync adapters may write to " + CalendarContract.Events.SYNC_DATA1);
            }
            // Strips the query, such as the sync adapter flag, from the returned URI and appends
            // the new row id.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // A URI with an id segment, such as events/7, deletes that row by _id and ignores the
            // selection; otherwise the selection applies to the whole table.
            return uri.getPathSegments().size() > 1 ? db.delete(table(uri), "_id=?", new String[]{uri.getLastPathSegment()})
                    : db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
