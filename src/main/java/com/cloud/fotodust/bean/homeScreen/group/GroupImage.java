/*
 * Serializable image entry of a group post; the constructor sets only item id and image string, so
 * selected and enable start false.
 */
package com.cloud.fotodust.bean.homeScreen.group;

import java.io.Serializable;

public class GroupImage implements Serializable {
    public int itemId;
    public String postImages;
    public boolean selected;
    public boolean enable;

    public GroupImage(int itemId, String postImages) {
        this.itemId = itemId;
        this.postImages = postImages;
    }
}
