/*
 * Maps a user's favourite image to the Room table "favourite". It keeps an image path and a blob
 * path as two separate text columns, next to selected and enable flags.
 */
package com.cloud.fotodust.roomDatabase.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "favourite")
public class Favourite implements Serializable {

    /**
     * No constructor parameter sets this, so a new object carries 0 and Room generates the key on
     * insert; Room fills the public field when reading.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "user_id")
    public int user_id;

    @ColumnInfo(name = "favourite_image_path")
    public String favourite_image_path;

    @ColumnInfo(name = "favourite_blob_path")
    public String favourite_blob_path;

    @ColumnInfo(name = "selected")
    public boolean selected;

    @ColumnInfo(name = "enable")
    public boolean enable;

    public Favourite(int user_id, String favourite_image_path, String favourite_blob_path, boolean selected, boolean enable) {
        this.user_id = user_id;
        this.favourite_image_path = favourite_image_path;
        this.favourite_blob_path = favourite_blob_path;
        this.selected = selected;
        this.enable = enable;
    }
}
