/*
 * Stores MonthView rows in the month_view table of a Room database and reads them back. The
 * constructor builds one insertion adapter and four shared statements on the same database. Each
 * update or delete method acquires its statement, binds arguments, runs it inside a transaction
 * and releases it afterwards. Reads bind a pooled RoomSQLiteQuery and map every cursor row to a
 * MonthView. Booleans are stored as 1/0 integers, and the image list goes through the same
 * MonthTypeConverters instance when written and when read. Each DAO method asserts it is not
 * inside a suspending transaction before touching the database.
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

import com.cloud.fotodust.roomDatabase.entity.MonthImage;
import com.cloud.fotodust.roomDatabase.entity.MonthView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MonthViewDao_Impl implements MonthViewDao {
  /**
   * Database that every statement and query runs against; it also opens and ends the transaction
   * around each write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MonthView> __insertionAdapterOfMonthView;

  /**
   * Used both when binding an insert and when mapping a cursor row, turning the MonthImage list
   * into the string column and back.
   */
  private final MonthView.MonthTypeConverters __monthTypeConverters = new MonthView.MonthTypeConverters();

  /**
   * Each shared statement keeps one SQL text for reuse; a caller must acquire it, bind, execute,
   * then release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocalMonthId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSelectedData;

  private final SharedSQLiteStatement __preparedStmtOfEnableData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public MonthViewDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMonthView = new EntityInsertionAdapter<MonthView>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, leaving the key to the database, while any
        // nonzero id is inserted as given. OR ABORT makes a constraint clash throw instead of
        // overwriting a row.
        return "INSERT OR ABORT INTO `month_view` (`id`,`user_id`,`month_name`,`month_image_list`,`selected`,`enable`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MonthView value) {
        // Bind positions 1 to 6 follow the column order in createQuery; reordering either side
        // shifts values into the wrong columns.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.user_id);
        if (value.month_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.month_name);
        }
        final String _tmp;
        // The converter may return null, which is bound as SQL NULL because bindString does not
        // accept null.
        _tmp = __monthTypeConverters.fromCountryLangList(value.month_image_list);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final int _tmp_1;
        // Booleans become 1 or 0, which is what the selected/enable filters in the update and
        // select queries compare against.
        _tmp_1 = value.selected ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.enable ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteLocalMonthId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from month_view WHERE month_view.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelectedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update month_view set selected = ? where month_view.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEnableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so both flags are written on every row; enableData(false,
        // false), for example, clears the selection on the whole table.
        final String _query = "update month_view set enable = ?, selected = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM month_view";
        return _query;
      }
    };
  }

  @Override
  public long addMonthView(MonthView monthView) {
    // Room check that this blocking call is not made from inside a suspending transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. If the insert throws, setTransactionSuccessful is skipped and
      // endTransaction in finally rolls the insert back.
      long _result = __insertionAdapterOfMonthView.insertAndReturnId(monthView);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLocalMonthId(int month_id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts; only its execution is
    // inside the try.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocalMonthId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, month_id);
    __db.beginTransaction();
    try {
      // Number of rows deleted, so 0 tells the caller no row had that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release runs in finally, after the transaction ends, so the statement goes back for reuse
      // even when execution throws.
      __preparedStmtOfDeleteLocalMonthId.release(_stmt);
    }
  }

  @Override
  public int updateSelectedData(int month_id, boolean selected) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelectedData.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = selected ? 1 : 0;
    // selected fills the first placeholder and month_id the second, matching the SQL order rather
    // than the parameter order.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, month_id);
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
      // With no filter, the count returned equals the number of rows in the table.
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
      // The deleted-row count is discarded because the method returns void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public List<MonthView> getMonthData() {
    final String _sql = "select * from month_view";
    // Takes a query object from Room's pool with zero arguments; it is returned by release in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws here
      // instead of inside the loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMonthName = CursorUtil.getColumnIndexOrThrow(_cursor, "month_name");
      final int _cursorIndexOfMonthImageList = CursorUtil.getColumnIndexOrThrow(_cursor, "month_image_list");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      // Capacity comes from the row count; an empty table yields an empty list, never null.
      final List<MonthView> _result = new ArrayList<MonthView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpMonth_name;
        _tmpMonth_name = _cursor.getString(_cursorIndexOfMonthName);
        final List<MonthImage> _tmpMonth_image_list;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMonthImageList);
        // The stored string is turned back into a MonthImage list; a NULL column hands null to the
        // converter.
        _tmpMonth_image_list = __monthTypeConverters.tomonth_image_list(_tmp);
        final boolean _tmpSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
        // Any nonzero stored value reads as true, not just 1.
        _tmpSelected = _tmp_1 != 0;
        final boolean _tmpEnable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp_2 != 0;
        final MonthView _item = new MonthView(_tmpUser_id,_tmpMonth_name,_tmpMonth_image_list,_tmpSelected,_tmpEnable);
        // id is set after construction because the constructor takes every column except id.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen in finally, so both are freed even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MonthView> getSelected(boolean selected) {
    final String _sql = "select * from month_view where month_view.selected = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = selected ? 1 : 0;
    // true binds 1 and false binds 0; a row matches only when its stored value equals that integer
    // exactly.
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMonthName = CursorUtil.getColumnIndexOrThrow(_cursor, "month_name");
      final int _cursorIndexOfMonthImageList = CursorUtil.getColumnIndexOrThrow(_cursor, "month_image_list");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final List<MonthView> _result = new ArrayList<MonthView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpMonth_name;
        _tmpMonth_name = _cursor.getString(_cursorIndexOfMonthName);
        final List<MonthImage> _tmpMonth_image_list;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMonthImageList);
        _tmpMonth_image_list = __monthTypeConverters.tomonth_image_list(_tmp_1);
        final boolean _tmpSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp_2 != 0;
        final boolean _tmpEnable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp_3 != 0;
        final MonthView _item = new MonthView(_tmpUser_id,_tmpMonth_name,_tmpMonth_image_list,_tmpSelected,_tmpEnable);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
