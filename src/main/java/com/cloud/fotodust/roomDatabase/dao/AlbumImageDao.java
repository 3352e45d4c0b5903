/*
 * Declares the album_image table operations: read every row, insert one row and get its new id, or
 * delete all rows.
 */
package com.cloud.fotodust.roomDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cloud.fotodust.roomDatabase.entity.AlbumImage;

import java.util.List;

@Dao
public interface AlbumImageDao {

    @Query("select * from album_image")
    List<AlbumImage> getAlbumImage();

    @Insert
    long addAlbumImage(AlbumImage albumImage);

    @Query("DELETE FROM album_image")
    void deleteTable();
}
