/*
 * Room DAO that empties the month_image table in one statement.
 */
package com.cloud.fotodust.roomDatabase.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface MonthImageDao {

    @Query("DELETE FROM month_image")
    void deleteTable();
}
