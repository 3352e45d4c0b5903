/*
 * Maps one image path per user to the Room table "album_image", with selected and enable flags.
 * The same class is also the element type Gson writes into an album's JSON list column.
 */
package com.cloud.fotodust.roomDatabase.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "album_image")
public class AlbumImage implements Serializable {

    /**
     * The constructor leaves this at 0, so Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "user_id")
    public int user_id;

    @ColumnInfo(name = "album_image_path")
    public String album_image_path;

    @ColumnInfo(name = "selected")
    public boolean selected;

    @ColumnInfo(name = "enable")
    public boolean enable;

    public AlbumImage(int user_id, String album_image_path, boolean selected, boolean enable) {
        this.user_id = user_id;
        this.album_image_path = album_image_path;
        this.selected = selected;
        this.enable = enable;
    }
}
