/*
 * Serializable recently-viewed image entry with an id, an image path and selected/enable flags.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;

public class RecentlyView implements Serializable {

    public int id;
    public String rvImagePath;
    public boolean selected;
    public boolean enable;


    public RecentlyView(int id, String rvImagePath, boolean selected, boolean enable) {
        this.id = id;
        this.rvImagePath = rvImagePath;
        this.selected = selected;
        this.enable = enable;
    }

    /**
     * Takes no id argument, so id stays 0, the Java default for an int field.
     */
    public RecentlyView(String rvImagePath, boolean selected, boolean enable) {
        this.rvImagePath = rvImagePath;
        this.selected = selected;
        this.enable = enable;
    }
}
