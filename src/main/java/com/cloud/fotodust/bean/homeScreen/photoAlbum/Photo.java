/*
 * Serializable record of one photo with its path, item id, timestamp and date, folder name, search
 * time, MIME type, size and dimensions, coordinates, album name, description, address parts,
 * selected/enable flags and a folder status. Every field is public and set once by a single
 * constructor that takes all twenty-three values; numeric-looking data such as size, height, width
 * and coordinates is kept as strings.
 */
package com.cloud.fotodust.bean.homeScreen.photoAlbum;

import java.io.Serializable;

public class Photo implements Serializable {
    public String photoPath;
    public int itemId;
    public String photoTimeStamp;
    public String photoDate;
    public String folderName;
    public String searchTime;
    public String mimeType;
    public String size;
    public String height;
    public String width;
    public String lattitude;
    public String longitude;
    public String album_name;
    public String description;
    public String city;
    public String state;
    public String country;
    public String locality;
    public String subLocality;
    public String postalCode;
    public boolean selected;
    public boolean enable;
    public String folderStatus;

    /**
     * Arguments are positional and most are Strings, so swapping two, such as height and width or
     * latitude and longitude, still compiles but stores the wrong values; note that height comes
     * before width here.
     */
    public Photo(String photoPath, int itemId, String photoTimeStamp, String photoDate, String folderName, String searchTime, String mimeType, String size, String height, String width, String lattitude, String longitude, String album_name, String description, String city, String state, String country, String locality, String subLocality, String postalCode, boolean selected, boolean enable, String folderStatus) {
        this.photoPath = photoPath;
        this.itemId = itemId;
        this.photoTimeStamp = photoTimeStamp;
        this.photoDate = photoDate;
        this.folderName = folderName;
        this.searchTime = searchTime;
        this.mimeType = mimeType;
        this.size = size;
        this.height = height;
        this.width = width;
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.album_name = album_name;
        this.description = description;
        this.city = city;
        this.state = state;
        this.country = country;
        this.locality = locality;
        this.subLocality = subLocality;
        this.postalCode = postalCode;
        this.selected = selected;
        this.enable = enable;
        this.folderStatus = folderStatus;
    }
}
