/*
 * Serializable favourite-image entry holding an id, an image path and selected/enable flags.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;

public class Favourite implements Serializable {
    public int id;
    public String fvImagePath;
    public boolean selected;
    public boolean enable;

    public Favourite(int id, String fvImagePath, boolean selected, boolean enable) {
        this.id = id;
        this.fvImagePath = fvImagePath;
        this.selected = selected;
        this.enable = enable;
    }

    /**
     * Takes no id argument, so id stays 0, the Java default for an int field.
     */
    public Favourite(String fvImagePath, boolean selected, boolean enable) {
        this.fvImagePath = fvImagePath;
        this.selected = selected;
        this.enable = enable;
    }
}
