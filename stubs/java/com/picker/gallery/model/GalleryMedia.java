// Stand-in for the gallery picker's MediaStore row (no registry here serves the library): the
// columns in GalleryPicker.COLUMNS order, as text.
package com.picker.gallery.model;

public abstract class GalleryMedia {

    private final String[] values;

    GalleryMedia(String[] values) {
        this.values = values;
    }

    public String getID() {
        return values[0];
    }

    public String getMIME_TYPE() {
        return values[1];
    }

    public String getDATA() {
        return values[2];
    }

    public String getBUCKET_DISPLAY_NAME() {
        return values[3];
    }

    public String getSIZE() {
        return values[4];
    }

    public String getWIDTH() {
        return values[5];
    }

    public String getHEIGHT() {
        return values[6];
    }

    public String getLATITUDE() {
        return values[7];
    }

    public String getLONGITUDE() {
        return values[8];
    }

    public String getDISPLAY_NAME() {
        return values[9];
    }

    public String getDESCRIPTION() {
        return values[10];
    }
}
