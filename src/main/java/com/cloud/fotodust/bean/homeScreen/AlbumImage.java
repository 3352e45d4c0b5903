/*
 * Serializable record pairing an image path with an item id and selected/enable flags, all set by
 * the single constructor and left public for later change.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;

public class AlbumImage implements Serializable {
    public String albumImagePath;
    public int itemId;
    public boolean selected;
    public boolean enable;

    public AlbumImage(String albumImagePath, int itemId, boolean selected, boolean enable) {
        this.albumImagePath = albumImagePath;
        this.itemId = itemId;
        this.selected = selected;
        this.enable = enable;
    }
}
