/*
 * Serializable image record with metadata and location fields; equality and hashing depend only on
 * display_name, compared without regard to case.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class FavouriteBean implements Serializable {

    public int image_id = 0;
    public String image_url = "";
    public String mimeType = "";
    public String date = "";
    public String size = "";
    public String width = "";
    public String height = "";
    public String lattitude = "";
    public String longitude = "";
    public String city = "";
    public String state = "";
    public String country = "";
    public String locality = "";
    public String display_name = "";
    public String description = "";
    public boolean enable = false;
    public boolean selected = false;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FavouriteBean) {
            FavouriteBean c = (FavouriteBean) obj;
            // Every other field is ignored, so beans with different image_id but names equal
            // ignoring case count as equal in lists and sets.
            return c.display_name.equalsIgnoreCase(display_name);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Folding each char through upper then lower case keeps hashes equal whenever equals
        // holds, e.g. "Ab" and "aB" both give 31*97+98 = 3105; an empty name gives 0.
        for (int i = 0; i < display_name.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(display_name.charAt(i)));
        }
        return h;
    }
}
