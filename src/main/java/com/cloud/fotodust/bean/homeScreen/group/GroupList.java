/*
 * Serializable summary of a group with its image, name and image count, the count held as a
 * string, plus selected and enable flags set by its sole constructor.
 */
package com.cloud.fotodust.bean.homeScreen.group;

import java.io.Serializable;

public class GroupList implements Serializable {
    public String groupImage;
    public String groupName;
    public String imgCount;
    public boolean selected;
    public boolean enable;


    public GroupList(String groupImage, String groupName, String imgCount, boolean selected, boolean enable) {
        this.groupImage = groupImage;
        this.groupName = groupName;
        this.imgCount = imgCount;
        this.selected = selected;
        this.enable = enable;
    }
}
