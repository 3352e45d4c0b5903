/*
 * Maps one album per user to the Room table "album", with its image entries kept inside the same
 * row. On save, AlbumImageConvertor turns the list into one JSON text value; on read, it turns
 * that text back into AlbumImage objects. The entries are copies held in this column and are not
 * tied by key to rows of the album_image table.
 */
package com.cloud.fotodust.roomDatabase.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

@Entity(tableName = "album")
public class Album implements Serializable {

    /**
     * The constructor leaves this at 0, so Room generates a new key on insert and sets this public
     * field itself when it loads a row.
     */
    @ColumnInfo
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "user_id")
    public int user_id;

    @ColumnInfo(name = "album_name")
    public String album_name;

    @ColumnInfo(name = "album_image_list")
    @TypeConverters(AlbumImageConvertor.class)
    public List<AlbumImage> album_image_list;

    @ColumnInfo(name = "selected")
    public boolean selected;

    @ColumnInfo(name = "enable")
    public boolean enable;

    public Album(int user_id, String album_name, List<AlbumImage> album_image_list, boolean selected, boolean enable) {
        this.user_id = user_id;
        this.album_name = album_name;
        this.album_image_list = album_image_list;
        this.selected = selected;
        this.enable = enable;
    }

    public static class AlbumImageConvertor {
        @TypeConverter
        public String fromCountryLangList(List<AlbumImage> imageList) {
            if (imageList == null) {
                return (null);
            }
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic element type, so Gson writes and reads
            // AlbumImage fields rather than a raw list.
            Type type = new TypeToken<List<AlbumImage>>() {
            }.getType();
            String json = gson.toJson(imageList, type);
            return json;
        }

        @TypeConverter
        public List<AlbumImage> toalbum_image_list(String json) {
            // A NULL column reads back as a null list, not an empty one, so callers must check
            // before iterating.
            if (json == null) {
                return (null);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<AlbumImage>>() {
            }.getType();
            List<AlbumImage> imageList = gson.fromJson(json, type);
            return imageList;
        }
    }
}
