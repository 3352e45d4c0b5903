/*
 * Maps a user's recently viewed image to the Room table "recently_view": one image path, selected
 * and enable flags, and a time stamp kept as text. Room generates the key on insert.
 */
package com.cloud.fotodust.roomDatabase.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "recently_view")
public class RecentlyView implements Serializable {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "user_id")
    public int user_id;

    @ColumnInfo(name = "recently_image_path")
    public String recently_image_path;

    @ColumnInfo(name = "selected")
    public boolean selected;

    @ColumnInfo(name = "enable")
    public boolean enable;

    /**
     * This is stored as a String, so SQL ordering on this column compares text, not numbers.
     */
    @ColumnInfo(name = "timeStamp")
    public String timeStamp;

    public RecentlyView(int user_id, String recently_image_path, boolean selected, boolean enable, String timeStamp) {
        this.user_id = user_id;
        this.recently_image_path = recently_image_path;
        this.selected = selected;
        this.enable = enable;
        this.timeStamp = timeStamp;
    }
}
