/*
 * Holds the app's single Room database, with one table of bottom tabs, and hands out its TabDao.
 * getInstance builds it at most once per process using double-checked locking.
 */
package com.obrovel.app.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.tabs.TabDao;

import com.obrovel.app.entity.BottomTab;

/**
 * The app's Room database. It holds the bottom-tab table; Room builds {@link MainDataBase_Impl}.
 */
@Database(entities = {BottomTab.class}, version = 1, exportSchema = false)
public abstract class MainDataBase extends RoomDatabase {
    private static final String DB_NAME = "main_data.db";

    // volatile lets a thread that passes the unlocked null check see a fully built database.
    private static volatile MainDataBase instance;

    public static MainDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (MainDataBase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an activity. On a
                    // version change with no migration, Room drops and recreates the tables, so
                    // stored tabs are lost.
                    instance = Room.databaseBuilder(context.getApplicationContext(), MainDataBase.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract TabDao tabDao();
}
