/*
 * Declares the favourite table operations: reads of every row, of rows with a given selected flag,
 * or of rows with a given blob path; an insert returning the new row id; deletes by id, blob path,
 * image path, or of all rows; and flag updates for one row or every row.
 */
package com.cloud.fotodust.roomDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cloud.fotodust.roomDatabase.entity.Favourite;

import java.util.List;

@Dao
public interface FavouriteDao {

    @Query("select * from favourite")
    List<Favourite> getFavuiteData();

    @Query("select * from favourite where favourite.selected = :selected")
    List<Favourite> getSelected(boolean selected);

    /**
     * Plain equality, so passing null matches no rows, since NULL never compares equal in SQL.
     */
    @Query("select * from favourite WHERE favourite.favourite_blob_path = :blob_path")
    List<Favourite> getDataByPath(String blob_path);


    @Insert
    long addFavourite(Favourite favourite);

    @Query("delete from favourite where favourite.id = :id")
    int deleteLocalFavoriteId(int id);

    @Query("delete from favourite where favourite.favourite_blob_path = :blob_url")
    int deleteFavoriteByPath(String blob_url);

    @Query("update favourite set selected = :selected where favourite.id = :id")
    int updateSelectedData(int id , boolean selected);

    /**
     * No WHERE clause, so both flags change on every favourite row.
     */
    @Query("update favourite set enable = :enable, selected = :selected")
    int enableData(boolean enable, boolean selected);

    @Query("DELETE FROM favourite")
    void deleteTable();

    @Query("DELETE FROM favourite WHERE favourite_image_path=:imagePath")
    void deleteImageFromFilePath(String imagePath);
}
