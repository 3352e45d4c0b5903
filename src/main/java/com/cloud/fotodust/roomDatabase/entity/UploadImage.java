/*
 * Holds one media item per row of the Room table "upload_image". A row carries local and blob
 * locations, file details, coordinates, address parts, album and folder names, and several status
 * and time-stamp strings, nearly all as text. Room builds rows through the first constructor, the
 * only one without @Ignore. Equality and hashing are keyed on album_name, ignoring case. A HashSet
 * of uploads therefore keeps one item per non-empty album name, while items without a name stay
 * distinct.
 */
package com.cloud.fotodust.roomDatabase.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "upload_image")
public class UploadImage implements Serializable {

    /**
     * Zero marks an unsaved row: with autoGenerate, Room replaces it with a new key on insert,
     * which is why the second constructor can omit it.
     */
    @PrimaryKey(autoGenerate = true)
    public int upload_id = 0;

    @ColumnInfo(name = "user_id")
    public int user_id = 0;

    /**
     * These empty-string defaults only survive where no constructor assigns the field, as in the
     * no-argument constructor. The full constructors copy whatever they are passed, null included.
     */
    @ColumnInfo(name = "local_url")
    public String local_url = "";

    @ColumnInfo(name = "blob_url")
    public String blob_url = "";

    @ColumnInfo(name = "creation_time")
    public String creation_time = "";

    @ColumnInfo(name = "file_name")
    public String file_name = "";

    @ColumnInfo(name = "status")
    public String status = "";

    @ColumnInfo(name = "timeStamp")
    public String timeStamp = "";

    @ColumnInfo(name = "convert_timeStamp")
    public String convert_timeStamp = "";

    @ColumnInfo(name = "mimeType")
    public String mimeType = "";

    @ColumnInfo(name = "size")
    public String size = "";

    /**
     * Size, width, height and coordinates are strings, so callers must parse them before any
     * arithmetic.
     */
    @ColumnInfo(name = "width")
    public String width = "";

    @ColumnInfo(name = "height")
    public String height = "";

    @ColumnInfo(name = "lattitude")
    public String lattitude = "";

    @ColumnInfo(name = "longitude")
    public String longitude = "";

    @ColumnInfo(name = "album_name")
    public String album_name = "";

    @ColumnInfo(name = "description")
    public String description = "";

    @ColumnInfo(name = "selected")
    public boolean selected = false;

    @ColumnInfo(name = "enable")
    public boolean enable = false;

    @ColumnInfo(name = "type")
    public String type = "";

    @ColumnInfo(name = "imageId")
    public long imageId = 0;

    @ColumnInfo(name = "favoriteStatus")
    public String favoriteStatus = "";

    @ColumnInfo(name = "recentStatus")
    public String recentStatus = "";

    @ColumnInfo(name = "city")
    public String city = "";

    @ColumnInfo(name = "state")
    public String state = "";

    @ColumnInfo(name = "country")
    public String country = "";

    @ColumnInfo(name = "locality")
    public String locality = "";

    @ColumnInfo(name = "subLocality")
    public String subLocality = "";

    @ColumnInfo(name = "postalCode")
    public String postalCode = "";

    @ColumnInfo(name = "recentTimeStamp")
    public String recentTimeStamp = "";

    @ColumnInfo(name = "searchTimeStamp")
    public String searchTimeStamp = "";

    /**
     * The Room constructor has no folderStatus parameter, so Room sets this public field after
     * construction when it reads a row.
     */
    @ColumnInfo(name = "folderStatus")
    public String folderStatus = "";

    /**
     * This is the only text field without an initializer, so the no-argument constructor leaves it
     * null rather than empty.
     */
    @ColumnInfo(name = "folder_name")
    public String folder_name;

    /**
     * Room matches each parameter to the field of the same name and passes the stored values,
     * upload_id included.
     */
    public UploadImage(int upload_id, int user_id, String local_url, String blob_url, String file_name, String status, String timeStamp, String searchTimeStamp, String mimeType, String size, String width, String height, String lattitude, String longitude, String album_name, String folder_name, String convert_timeStamp, String description, String city, String state, String country, String locality, String subLocality, String postalCode, String recentTimeStamp, boolean selected, boolean enable, String creation_time, String type, long imageId, String favoriteStatus, String recentStatus) {
        this.upload_id = upload_id;
        this.user_id = user_id;
        this.local_url = local_url;
        this.blob_url = blob_url;
        this.file_name = file_name;
        this.status = status;
        this.timeStamp = timeStamp;
        this.searchTimeStamp = searchTimeStamp;
        this.mimeType = mimeType;
        this.size = size;
        this.height = height;
        this.width = width;
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.album_name = album_name;
        this.folder_name = folder_name;
        this.convert_timeStamp = convert_timeStamp;
        this.description = description;
        this.city = city;
        this.state = state;
        this.country = country;
        this.locality = locality;
        this.subLocality = subLocality;
        this.postalCode = postalCode;
        this.selected = selected;
        this.enable = enable;
        this.creation_time = creation_time;
        this.type = type;
        this.recentTimeStamp = recentTimeStamp;
        this.imageId = imageId;
        this.favoriteStatus = favoriteStatus;
        this.recentStatus = recentStatus;
    }

    /**
     * This constructor is for new items: upload_id stays 0 so Room generates it on insert, and
     * folderStatus is taken here.
     */
    @Ignore
    public UploadImage(int user_id, String local_url, String blob_url, String file_name, String status, String timeStamp,String searchTimeStamp, String mimeType, String size, String width, String height, String lattitude, String longitude, String album_name, String folder_name, String convert_timeStamp, String description, String city, String state, String country, String locality, String subLocality, String postalCode, String recentTimeStamp, boolean selected, boolean enable, String creation_time, String type, long imageId, String favoriteStatus, String recentStatus, String folderStatus) {
        this.user_id = user_id;
        this.local_url = local_url;
        this.blob_url = blob_url;
        this.file_name = file_name;
        this.status = status;
        this.timeStamp = timeStamp;
        this.searchTimeStamp= searchTimeStamp;
        this.mimeType = mimeType;
        this.size = size;
        this.height = height;
        this.width = width;
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.album_name = album_name;
        this.folder_name = folder_name;
        this.convert_timeStamp = convert_timeStamp;
        this.description = description;
        this.city = city;
        this.state = state;
        this.country = country;
        this.locality = locality;
        this.subLocality = subLocality;
        this.postalCode = postalCode;
        this.recentTimeStamp = recentTimeStamp;
        this.selected = selected;
        this.enable = enable;
        this.creation_time = creation_time;
        this.type = type;
        this.imageId = imageId;
        this.favoriteStatus = favoriteStatus;
        this.recentStatus = recentStatus;
        this.folderStatus = folderStatus;
    }

    /**
     * This constructor leaves every field at its initializer: 0, false, empty strings, and null
     * for folder_name.
     */
    @Ignore
    public UploadImage() {

    }

    /**
     * Two uploads with the same album name, ignoring case, are equal even if every other field
     * differs. An item with a null or empty name equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UploadImage) {
            // For example, "Trip" equals "TRIP", but two different objects with "" fall to the
            // identity check and are unequal.
            if (album_name != null && !album_name.equalsIgnoreCase("")) {
                return album_name.equalsIgnoreCase(((UploadImage) obj).album_name);
            } else {
                return this == obj;
            }
        }
        return false;
    }

    /**
     * Case folding each character mirrors equalsIgnoreCase, so names equal ignoring case share a
     * hash. For example, "Ab" and "AB" both fold to 97 and 98, giving 31*97+98 = 3105.
     */
    @Override
    public int hashCode() {
        // Null and empty names both hash to 0; such items equal only themselves, so the shared
        // hash only puts them in one bucket.
        if (album_name == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < album_name.length(); i++) {
            // Upper-casing and then lower-casing uses the same two steps equalsIgnoreCase compares
            // with, so characters with uneven case pairs still agree.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(album_name.charAt(i)));
        }
        return h;
    }
}
