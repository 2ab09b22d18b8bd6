/*
 * Gives Room the open helper for MainDataBase. Its delegate creates or drops the one tab table,
 * and on open stores the database and starts invalidation tracking. tabDao lazily makes a single
 * TabDaoImpl bound to this database, and clearAllTables empties the table without dropping it.
 */
package com.obrovel.app.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.tabs.TabDao;
import app.tabs.TabDaoImpl;

import java.util.HashMap;

/**
 * The Room implementation of {@link MainDataBase}: creates the tab table and hands out the
 * {@link TabDaoImpl} that the app ships.
 */
public final class MainDataBase_Impl extends MainDataBase {
    private static final String CREATE_TAB = "CREATE TABLE IF NOT EXISTS `tab` (`id` INTEGER, `iconUnselect` TEXT,"
            + " `iconSelect` TEXT, `iconSelectRed` TEXT, `label` TEXT, `labelColor` TEXT, `labelSelectColor` TEXT,"
            + " `tabType` INTEGER, PRIMARY KEY(`id`))";

    private volatile TabDao tabDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 here must match version = 1 in MainDataBase's @Database annotation.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_TAB);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `tab`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened database is stored before internalInitInvalidationTracker runs, since
                // the tracker is set up on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        // RoomOpenHelper checks the identity hash "tab-v1" against the one it stored in the file
        // when the database opens.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, "tab-v1", "tab-v1"))
                .build();
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the tab table is tracked, with empty shadow-table and view maps.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "tab");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Deletes rows only; the table and its schema stay.
        db.execSQL("DELETE FROM `tab`");
    }

    @Override
    public TabDao tabDao() {
        // Double-checked locking on this instance means concurrent callers share one TabDaoImpl.
        if (tabDao == null) {
            synchronized (this) {
                if (tabDao == null) {
                    tabDao = new TabDaoImpl(this);
                }
            }
        }
        return tabDao;
    }
}
