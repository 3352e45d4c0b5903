/*
 * Room entity for one row of month_image, holding a stored image path; it is Serializable, so a
 * row can be written whole with Java serialization.
 */
package com.cloud.fotodust.roomDatabase.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "month_image")
public class MonthImage implements Serializable {

    /**
     * The constructor leaves this at 0, which Room treats as unset, so it assigns the id on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "month_image_path")
    public String month_image_path;

    public MonthImage(String month_image_path) {
        this.month_image_path = month_image_path;
    }
}
