/*
 * Serializable snapshot of a photo's path, item id, timestamp and MIME type, which are fixed at
 * construction and exposed only through getters, plus a selection flag that can change.
 */
package com.cloud.fotodust.bean.homeScreen.photoAlbum;

import java.io.Serializable;

public class SavePhoto implements Serializable {
    private String photoPath;
    private int itemId;
    private String photoTimeStamp;
    private String mimeType;
    private boolean selected;

    public SavePhoto(String photoPath, int itemId, String photoTimeStamp, String mimeType, boolean selected) {
        this.photoPath = photoPath;
        this.itemId = itemId;
        this.photoTimeStamp = photoTimeStamp;
        this.mimeType = mimeType;
        this.selected = selected;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public int getItemId() {
        return itemId;
    }

    public String getPhotoTimeStamp() {
        return photoTimeStamp;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selection is the only mutable state, so a list can toggle it without building a new object.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
