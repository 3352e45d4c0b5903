/*
 * Implements the album table operations against a RoomDatabase by reusing prepared statements and
 * turning cursor rows into Album objects. Each write binds its arguments, runs inside a
 * transaction that is marked successful only after the statement completes, and returns the new
 * row id or the affected-row count. Reads run a query, look up column positions once, and build
 * one Album per row. Booleans travel as 1 or 0, and the image list passes through the album image
 * converter as a single string column. Every borrowed statement and cursor is handed back in a
 * finally block, so a failing call does not keep it.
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

import com.cloud.fotodust.roomDatabase.entity.Album;
import com.cloud.fotodust.roomDatabase.entity.AlbumImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AlbumDao_Impl implements AlbumDao {
  /**
   * Database that runs every statement here and supplies the begin, success and end transaction
   * calls that each write wraps around its work.
   */
  private final RoomDatabase __db;

  /**
   * Binds an Album into the insert statement and runs it; only addAlbum uses it.
   */
  private final EntityInsertionAdapter<Album> __insertionAdapterOfAlbum;

  /**
   * Each of these shared statements is built once, then borrowed with acquire and returned with
   * release on every call, so its query text is not rebuilt for each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocalAlbumId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSelectedData;

  private final SharedSQLiteStatement __preparedStmtOfEnableData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  /**
   * Turns the image list into the one string kept in album_image_list and back again; both the
   * insert binding and the two reads use this one instance.
   */
  private final Album.AlbumImageConvertor __albumImageConvertor = new Album.AlbumImageConvertor();

  public AlbumDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlbum = new EntityInsertionAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // nullif binds a zero id as NULL, so an Album that still has id 0 is inserted without a
        // fixed key and the database fills it, while id 7 is stored as 7; OR ABORT makes a key or
        // constraint clash throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `album` (`id`,`user_id`,`album_name`,`album_image_list`,`selected`,`enable`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        // Positions 1 to 6 follow the column list in the query above; changing the order on one
        // side only would put values into the wrong columns.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.user_id);
        if (value.album_name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.album_name);
        }
        // A null result from the converter is bound as SQL NULL, not as text.
        final String _tmp = __albumImageConvertor.fromCountryLangList(value.album_image_list);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the reads below turn
        // any nonzero value back into true.
        final int _tmp_1 = value.selected ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2 = value.enable ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteLocalAlbumId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from album where album.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSelectedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update album set selected = ? where album.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEnableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update album set enable = ?, selected = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM album";
        return _query;
      }
    };
  }

  @Override
  public long addAlbum(Album album) {
    // Fails fast when called from inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives back the new row id; if the insert throws, setTransactionSuccessful is skipped and
      // endTransaction rolls the insert back.
      long _result = __insertionAdapterOfAlbum.insertAndReturnId(album);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLocalAlbumId(int id) {
    __db.assertNotSuspendingTransaction();
    // The borrowed statement must be released; the finally block does this after the transaction
    // has ended, also when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocalAlbumId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Number of rows removed, 0 when no album has this id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocalAlbumId.release(_stmt);
    }
  }

  @Override
  public int updateSelectedData(int id, boolean selected) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSelectedData.acquire();
    int _argIndex = 1;
    // Arguments bind in SQL order, not in the method's parameter order: position 1 is the flag and
    // position 2 the id, so updateSelectedData(4, true) binds 1 and then 4.
    final int _tmp = selected ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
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
    final int _tmp = enable ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1 = selected ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    __db.beginTransaction();
    try {
      // With no WHERE clause every row is touched, so the result equals the number of album rows,
      // 0 for an empty table.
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
      // The removed-row count is dropped because deleteTable returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public List<Album> getAlbumData() {
    final String _sql = "select * from album";
    // Query object with zero argument slots; it is released in the finally block together with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfAlbumImageList = CursorUtil.getColumnIndexOrThrow(_cursor, "album_image_list");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item;
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpAlbum_name;
        _tmpAlbum_name = _cursor.getString(_cursorIndexOfAlbumName);
        final List<AlbumImage> _tmpAlbum_image_list;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAlbumImageList);
        // The stored string, which may be null, goes back through the same converter that produced
        // it on insert.
        _tmpAlbum_image_list = __albumImageConvertor.toalbum_image_list(_tmp);
        final boolean _tmpSelected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp_1 != 0;
        final boolean _tmpEnable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp_2 != 0;
        // The constructor takes no id, so the id column is copied into the field after the object
        // is built.
        _item = new Album(_tmpUser_id,_tmpAlbum_name,_tmpAlbum_image_list,_tmpSelected,_tmpEnable);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Album> getSelected(boolean selected) {
    final String _sql = "select * from album where album.selected = ?";
    // One argument slot, bound as 1 for true or 0 for false, so only rows whose stored flag equals
    // that number match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp = selected ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfAlbumImageList = CursorUtil.getColumnIndexOrThrow(_cursor, "album_image_list");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      // Rows become Album objects exactly as in getAlbumData; only the WHERE filter differs.
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item;
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpAlbum_name;
        _tmpAlbum_name = _cursor.getString(_cursorIndexOfAlbumName);
        final List<AlbumImage> _tmpAlbum_image_list;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAlbumImageList);
        _tmpAlbum_image_list = __albumImageConvertor.toalbum_image_list(_tmp_1);
        final boolean _tmpSelected;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp_2 != 0;
        final boolean _tmpEnable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp_3 != 0;
        _item = new Album(_tmpUser_id,_tmpAlbum_name,_tmpAlbum_image_list,_tmpSelected,_tmpEnable);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty list: no converter has to be supplied from outside, because the album image converter is
   * created directly in its field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
