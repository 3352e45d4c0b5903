/*
 * Implements the album_image table operations on a RoomDatabase: an insert that returns the new
 * row id, a delete of every row, and a full read turned into AlbumImage objects. Each write runs
 * in a transaction that is marked successful only after its statement completes. Borrowed
 * statements and cursors are returned in finally blocks, so they are handed back even when a call
 * fails.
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

import com.cloud.fotodust.roomDatabase.entity.AlbumImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AlbumImageDao_Impl implements AlbumImageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AlbumImage> __insertionAdapterOfAlbumImage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public AlbumImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlbumImage = new EntityInsertionAdapter<AlbumImage>(__db) {
      @Override
      public String createQuery() {
        // nullif binds a zero id as NULL, so a fresh AlbumImage is inserted without a fixed key;
        // OR ABORT makes a key or constraint clash throw instead of overwriting the row.
        return "INSERT OR ABORT INTO `album_image` (`id`,`user_id`,`album_image_path`,`selected`,`enable`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlbumImage value) {
        // Positions 1 to 5 follow the column order written in the insert query.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.user_id);
        if (value.album_image_path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.album_image_path);
        }
        // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
        final int _tmp = value.selected ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1 = value.enable ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM album_image";
        return _query;
      }
    };
  }

  @Override
  public long addAlbumImage(AlbumImage albumImage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On an exception the success mark is skipped, so endTransaction rolls the insert back.
      long _result = __insertionAdapterOfAlbumImage.insertAndReturnId(albumImage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement borrowed here is released only after the transaction has ended, even on
    // failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public List<AlbumImage> getAlbumImage() {
    final String _sql = "select * from album_image";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once; a missing one throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfAlbumImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "album_image_path");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      // Sized to the row count, so an empty table gives an empty list.
      final List<AlbumImage> _result = new ArrayList<AlbumImage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlbumImage _item;
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpAlbum_image_path;
        _tmpAlbum_image_path = _cursor.getString(_cursorIndexOfAlbumImagePath);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp != 0;
        final boolean _tmpEnable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp_1 != 0;
        // The id is not a constructor argument, so it is set on the object afterward.
        _item = new AlbumImage(_tmpUser_id,_tmpAlbum_image_path,_tmpSelected,_tmpEnable);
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
   * Empty list: this implementation needs no converter supplied from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
