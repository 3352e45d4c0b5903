/*
 * Serializable holder for a named album, its list of image entries and two UI flags; the list
 * reference is stored as passed rather than copied.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;
import java.util.List;

public class Album implements Serializable {
    public int id;
    public String albumName;
    public List<AlbumImage> albumImageList;
    public boolean selected;
    public boolean enable;

    public Album(int id, String albumName, List<AlbumImage> albumImageList, boolean selected, boolean enable) {
        this.id = id;
        this.albumName = albumName;
        this.albumImageList = albumImageList;
        this.selected = selected;
        this.enable = enable;
    }

    /**
     * Takes no id, so id stays at the int default of 0; callers that need a real id must use the
     * five-argument constructor.
     */
    public Album(String albumName, List<AlbumImage> albumImageList, boolean selected, boolean enable) {
        this.albumName = albumName;
        this.albumImageList = albumImageList;
        this.selected = selected;
        this.enable = enable;
    }
}
