/*
 * Implements RecentlyDao against the recently_view table of a Room database. The constructor
 * prepares one insertion adapter and five shared statements on the same database. Each update or
 * delete method acquires a shared statement, binds its arguments, executes it inside a transaction
 * that commits only if execution returns, and releases the statement in finally. The three read
 * methods bind a pooled RoomSQLiteQuery, map each cursor row to a RecentlyView with the same
 * column-by-column steps, and close the cursor and release the query afterwards. Booleans are
 * stored as 1/0 and the timestamp as a string column.
 */
package com.cloud.fotodust.roomDatabase.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.fotodust.roomDatabase.entity.RecentlyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RecentlyDao_Impl implements RecentlyDao {
  /**
   * Database that each statement runs on; it also owns the transaction every write opens and ends.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentlyView> __insertionAdapterOfRecentlyView;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLocalRecentlyId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSelectedData;

  private final SharedSQLiteStatement __preparedStmtOfEnableData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  /**
   * Deletes by image path; like the other shared statements it is reused across calls and must be
   * released after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSpecificImage;

  public RecentlyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentlyView = new EntityInsertionAdapter<RecentlyView>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL so the database assigns the key; a nonzero id
        // is inserted as given, and OR ABORT throws on a constraint clash rather than replacing a
        // row.
        return "INSERT OR ABORT INTO `recently_view` (`id`,`user_id`,`recently_image_path`,`selected`,`enable`,`timeStamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentlyView value) {
        // Bind positions 1 to 6 must match the column list in createQuery; the timestamp is last
        // at position 6.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.user_id);
        // bindString does not take null, so a null path is bound as SQL NULL instead.
        if (value.recently_image_path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.recently_image_path);
        }
        final int _tmp;
        // Flags are written as 1 or 0, the same values getSelected compares against.
        _tmp = value.selected ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.enable ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // The timestamp is stored as text exactly as held in the object; a null one becomes SQL
        // NULL.
        if (value.timeStamp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.timeStamp);
        }
      }
    };
    this.__preparedStmtOfDeleteLocalRecentlyId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recently_view WHERE recently_view.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelectedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update recently_view set selected = ? where recently_view.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEnableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: both flags are set on every row of recently_view.
        final String _query = "update recently_view set enable = ?, selected = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recently_view";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSpecificImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recently_view WHERE recently_image_path=?";
        return _query;
      }
    };
  }

  @Override
  public long addRecentlyView(RecentlyView recentlyView) {
    // Throws if called from inside a suspending transaction, before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the inserted row id; if the insert throws, the transaction is ended without being
      // marked successful, so nothing is kept.
      long _result = __insertionAdapterOfRecentlyView.insertAndReturnId(recentlyView);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLocalRecentlyId(int recently_id) {
    __db.assertNotSuspendingTransaction();
    // Acquire reuses the compiled delete statement when it is free; it is handed back in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocalRecentlyId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, recently_id);
    __db.beginTransaction();
    try {
      // Rows deleted: 0 means no row had that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocalRecentlyId.release(_stmt);
    }
  }

  @Override
  public int updateSelectedData(int recently_id, boolean selected) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelectedData.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = selected ? 1 : 0;
    // selected goes to placeholder 1 and recently_id to placeholder 2, the order of the SQL, not
    // of the parameters.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, recently_id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSelectedData.release(_stmt);
    }
  }

  @Override
  public int enableData(boolean enable, boolean selected) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEnableData.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = enable ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = selected ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    __db.beginTransaction();
    try {
      // Because the update has no filter, this count is the number of rows in the table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfEnableData.release(_stmt);
    }
  }

  @Override
  public void deleteTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      // The row count is ignored since the method returns void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public void deleteSpecificImage(final String imagePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSpecificImage.acquire();
    int _argIndex = 1;
    // A null path is bound as NULL; since comparing with NULL never matches in SQL, nothing is
    // deleted in that case.
    if (imagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imagePath);
    }
    __db.beginTransaction();
    try {
      // Every row with that exact path is removed, so duplicates of one image all go in one call.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, also on failure, so the shared statement is not left
      // acquired.
      __preparedStmtOfDeleteSpecificImage.release(_stmt);
    }
  }

  @Override
  public List<RecentlyView> getRecentlyViewData() {
    // Sorting by id descending and limiting to 10 returns the ten largest ids; with 3 rows stored,
    // all 3 come back, largest id first.
    final String _sql = "select * from recently_view order by id DESC limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once; getColumnIndexOrThrow fails fast if a column is
      // absent.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfRecentlyImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "recently_image_path");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      // Sized from the cursor count; with no rows the list is empty rather than null.
      final List<RecentlyView> _result = new ArrayList<RecentlyView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpRecently_image_path;
        _tmpRecently_image_path = _cursor.getString(_cursorIndexOfRecentlyImagePath);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        // Any nonzero stored value maps to true.
        _tmpSelected = _tmp != 0;
        final boolean _tmpEnable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp_1 != 0;
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final RecentlyView _item = new RecentlyView(_tmpUser_id,_tmpRecently_image_path,_tmpSelected,_tmpEnable,_tmpTimeStamp);
        // id is not a constructor argument, so it is assigned after the object is built.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor close and query release are in finally so both happen even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentlyView> getSelected(boolean selected) {
    final String _sql = "select * from recently_view where recently_view.selected = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = selected ? 1 : 0;
    // true binds 1 and false binds 0; only rows storing exactly that integer are returned.
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfRecentlyImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "recently_image_path");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<RecentlyView> _result = new ArrayList<RecentlyView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpRecently_image_path;
        _tmpRecently_image_path = _cursor.getString(_cursorIndexOfRecentlyImagePath);
        final boolean _tmpSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp_1 != 0;
        final boolean _tmpEnable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp_2 != 0;
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final RecentlyView _item = new RecentlyView(_tmpUser_id,_tmpRecently_image_path,_tmpSelected,_tmpEnable,_tmpTimeStamp);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentlyView> getDataByPath(String image_path) {
    final String _sql = "select * from recently_view WHERE recently_view.recently_image_path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL, which no row matches under SQL equality, so the result is an empty
    // list.
    if (image_path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, image_path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfRecentlyImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "recently_image_path");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<RecentlyView> _result = new ArrayList<RecentlyView>(_cursor.getCount());
      // Each row becomes a RecentlyView with the same mapping as the other reads; several rows may
      // share one path.
      while(_cursor.moveToNext()) {
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpRecently_image_path;
        _tmpRecently_image_path = _cursor.getString(_cursorIndexOfRecentlyImagePath);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp != 0;
        final boolean _tmpEnable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp_1 != 0;
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        final RecentlyView _item = new RecentlyView(_tmpUser_id,_tmpRecently_image_path,_tmpSelected,_tmpEnable,_tmpTimeStamp);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The pooled query is released only after the cursor is closed, in finally, so it is
      // returned even when reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
