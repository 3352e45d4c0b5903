/*
 * Maps one named month per user to the Room table "month_view", with the month's image entries
 * kept inside the same row. On save, MonthTypeConverters turns the list into one JSON text value;
 * on read, it turns that text back into a List<MonthImage>. The entries live only in that column
 * and are not linked by key to other rows.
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

@Entity(tableName = "month_view")
public class MonthView implements Serializable {

    /**
     * No constructor parameter sets this, so new objects carry 0 and Room generates the key on
     * insert.
     */
    @ColumnInfo
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "user_id")
    public int user_id;

    @ColumnInfo(name = "month_name")
    public String month_name;

    @ColumnInfo(name = "month_image_list")
    @TypeConverters(MonthTypeConverters.class)
    public List<MonthImage> month_image_list;

    @ColumnInfo(name = "selected")
    public boolean selected;

    @ColumnInfo(name = "enable")
    public boolean enable;

    public MonthView(int user_id, String month_name, List<MonthImage> month_image_list, boolean selected, boolean enable) {
        this.user_id = user_id;
        this.month_name = month_name;
        this.month_image_list = month_image_list;
        this.selected = selected;
        this.enable = enable;
    }

    public static class MonthTypeConverters {
        @TypeConverter
        public String fromCountryLangList(List<MonthImage> imageList) {
            if (imageList == null) {
                return (null);
            }
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson handles MonthImage fields
            // rather than a raw list.
            Type type = new TypeToken<List<MonthImage>>() {
            }.getType();
            String json = gson.toJson(imageList, type);
            return json;
        }

        @TypeConverter
        public List<MonthImage> tomonth_image_list(String json) {
            // A NULL column reads back as a null list, not an empty one.
            if (json == null) {
                return (null);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<MonthImage>>() {
            }.getType();
            List<MonthImage> imageList = gson.fromJson(json, type);
            return imageList;
        }
    }
}
