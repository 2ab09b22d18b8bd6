/*
 * Implements TabDao over a Room database for the tab table. The constructor prepares the statement
 * adapters once. insertTabs, deleteAll and findById each release their statements and close
 * cursors in finally blocks, so this holds even on failure. Writes run inside a transaction, so a
 * batch insert stores either every tab or none. Nullable entity fields map to SQL NULL on the way
 * in and back to null on the way out.
 */
package app.tabs;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obrovel.app.entity.BottomTab;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TabDaoImpl implements TabDao {
    // Database all statements run against; each public method first asserts that no suspending
    // transaction is open on it.
    public final RoomDatabase __db;

    // Its OR REPLACE clause makes a tab with an existing id overwrite that row instead of failing,
    // so saving the same tabs twice leaves one row per id.
    public final EntityInsertionAdapter<BottomTab> __insertionAdapterOfBottomTab;

    public final EntityDeletionOrUpdateAdapter<BottomTab> __deletionAdapterOfBottomTab;

    public final EntityDeletionOrUpdateAdapter<BottomTab> __updateAdapterOfBottomTab;

    // Shared DELETE statement, compiled once, handed out by acquire and taken back by release, so
    // repeated clears reuse it.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TabDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBottomTab = new EntityInsertionAdapter<BottomTab>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tab` (`id`,`iconUnselect`,`iconSelect`,`iconSelectRed`,`label`,`labelColor`,`labelSelectColor`,`tabType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BottomTab value) {
                // Parameters bind by position in the INSERT column order: 1 id, 2 to 4 icons, 5
                // label, 6 and 7 colors, 8 tabType. Reordering either the column list or these
                // binds shifts data into the wrong columns. Each null field is bound as NULL.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }

                if (value.getIconUnselect() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIconUnselect());
                }

                if (value.getIconSelect() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIconSelect());
                }

                if (value.getIconSelectRed() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIconSelectRed());
                }

                if (value.getLabel() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLabel());
                }

                if (value.getLabelColor() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLabelColor());
                }

                if (value.getLabelSelectColor() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLabelSelectColor());
                }

                if (value.getTabType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getTabType());
                }
            }
        };
        this.__deletionAdapterOfBottomTab = new EntityDeletionOrUpdateAdapter<BottomTab>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tab` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BottomTab value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfBottomTab = new EntityDeletionOrUpdateAdapter<BottomTab>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tab` SET `id` = ?,`iconUnselect` = ?,`iconSelect` = ?,`iconSelectRed` = ?,`label` = ?,`labelColor` = ?,`labelSelectColor` = ?,`tabType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BottomTab value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }

                if (value.getIconUnselect() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIconUnselect());
                }

                if (value.getIconSelect() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIconSelect());
                }

                if (value.getIconSelectRed() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIconSelectRed());
                }

                if (value.getLabel() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLabel());
                }

                if (value.getLabelColor() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLabelColor());
                }

                if (value.getLabelSelectColor() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLabelSelectColor());
                }

                if (value.getTabType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getTabType());
                }

                if (value.getId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tab";
                return _query;
            }
        };
    }

    @Override
    public void insertTabs(BottomTab... tabs) {
        // Every tab in the array is written inside one transaction. If any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back. An
        // empty array commits a transaction with no rows.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBottomTab.insert(tabs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released in finally only after
        // endTransaction, so the statement returns to the pool on both success and failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row in the table; the returned count is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public BottomTab findById(int id) {
        final String _sql = "SELECT * FROM tab where id = ?";
        // Takes a pooled query with one argument slot, which the id then fills at index 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name, so reading does not depend on column order,
            // but the lookup throws if a column is missing from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIconUnselect = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUnselect");
            final int _cursorIndexOfIconSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "iconSelect");
            final int _cursorIndexOfIconSelectRed = CursorUtil.getColumnIndexOrThrow(_cursor, "iconSelectRed");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfLabelColor = CursorUtil.getColumnIndexOrThrow(_cursor, "labelColor");
            final int _cursorIndexOfLabelSelectColor = CursorUtil.getColumnIndexOrThrow(_cursor, "labelSelectColor");
            final int _cursorIndexOfTabType = CursorUtil.getColumnIndexOrThrow(_cursor, "tabType");
            final BottomTab _result;
            // Only the first row is read, which is the single match for an id; no match returns
            // null rather than an empty tab.
            if (_cursor.moveToFirst()) {
                _result = new BottomTab();
                final Integer _tmpId;
                // Each column is checked with isNull before reading, so NULL comes back as a null
                // field instead of 0; id and tabType use boxed Integer for that.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpIconUnselect;
                if (_cursor.isNull(_cursorIndexOfIconUnselect)) {
                    _tmpIconUnselect = null;
                } else {
                    _tmpIconUnselect = _cursor.getString(_cursorIndexOfIconUnselect);
                }
                _result.setIconUnselect(_tmpIconUnselect);
                final String _tmpIconSelect;
                if (_cursor.isNull(_cursorIndexOfIconSelect)) {
                    _tmpIconSelect = null;
                } else {
                    _tmpIconSelect = _cursor.getString(_cursorIndexOfIconSelect);
                }
                _result.setIconSelect(_tmpIconSelect);
                final String _tmpIconSelectRed;
                if (_cursor.isNull(_cursorIndexOfIconSelectRed)) {
                    _tmpIconSelectRed = null;
                } else {
                    _tmpIconSelectRed = _cursor.getString(_cursorIndexOfIconSelectRed);
                }
                _result.setIconSelectRed(_tmpIconSelectRed);
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                _result.setLabel(_tmpLabel);
                final String _tmpLabelColor;
                if (_cursor.isNull(_cursorIndexOfLabelColor)) {
                    _tmpLabelColor = null;
                } else {
                    _tmpLabelColor = _cursor.getString(_cursorIndexOfLabelColor);
                }
                _result.setLabelColor(_tmpLabelColor);
                final String _tmpLabelSelectColor;
                if (_cursor.isNull(_cursorIndexOfLabelSelectColor)) {
                    _tmpLabelSelectColor = null;
                } else {
                    _tmpLabelSelectColor = _cursor.getString(_cursorIndexOfLabelSelectColor);
                }
                _result.setLabelSelectColor(_tmpLabelSelectColor);
                final Integer _tmpTabType;
                if (_cursor.isNull(_cursorIndexOfTabType)) {
                    _tmpTabType = null;
                } else {
                    _tmpTabType = _cursor.getInt(_cursorIndexOfTabType);
                }
                _result.setTabType(_tmpTabType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs after the result is built and also when reading throws, closing the cursor and
            // returning the query object to its pool.
            _cursor.close();
            _statement.release();
        }
    }

    // The tab columns use only integer and text types, so no type converters are needed and the
    // list is empty.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
