/*
 * Serializable record of one image's metadata, covering media type, size, dimensions, coordinates,
 * address parts, upload and favourite state. Most values are strings that start empty, so no field
 * is null on construction, and identity rests on image_id alone.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;

public class MonthViewModel implements Serializable {
    public int image_id = 0;
    public String image_url = "";
    public String mimeType = "";
    public String date = "";
    public String size = "";
    public String width = "";
    public String height = "";
    public String lattitude = "";
    public String longitude = "";
    public String display_name = "";
    public String description = "";
    public String added_date = "";
    public String state = "";
    public String city = "";
    public String country = "";
    public String locality = "";
    public String postalCode = "";

    public String sublocality = "";

    public boolean isEnabled = false;
    public boolean isSelected = false;
    public String updated_at = "";

    public String blob_url = "";
    public int upload_id = 0;
    /**
     * Starts as the string "0", unlike the other string fields, which start empty.
     */
    public String favoriteStatus = "0";
    public String searchTimeStamp = "";

    /**
     * Two instances are equal when their image_id values match, whatever their other fields hold;
     * null or any other type is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MonthViewModel) {
            MonthViewModel monthViewModel = (MonthViewModel) obj;
            return monthViewModel.image_id == this.image_id;
        }
        return false;
    }

    /**
     * Returns image_id itself, so equal objects share a hash code as equals requires; every
     * instance left at the default id 0 shares one hash.
     */
    @Override
    public int hashCode() {
        return this.image_id;
    }



}
