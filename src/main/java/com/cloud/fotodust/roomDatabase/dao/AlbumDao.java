/*
 * Declares the album table operations: reads of every row or of rows with a given selected flag,
 * an insert that returns the new row id, deletion by id or of all rows, and updates to the flags.
 */
package com.cloud.fotodust.roomDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cloud.fotodust.roomDatabase.entity.Album;

import java.util.List;

@Dao
public interface AlbumDao {

    @Query("select * from album")
    List<Album> getAlbumData();

    @Query("select * from album where album.selected = :selected")
    List<Album> getSelected(boolean selected);

    @Insert
    long addAlbum(Album album);

    @Query("delete from album where album.id = :id")
    int deleteLocalAlbumId(int id);

    @Query("update album set selected = :selected where album.id = :id")
    int updateSelectedData(int id , boolean selected);

    /**
     * No WHERE clause, so both flags are rewritten on every album row at once.
     */
    @Query("update album set enable = :enable, selected = :selected")
    int enableData(boolean enable, boolean selected);

    @Query("DELETE FROM album")
    void deleteTable();
}
