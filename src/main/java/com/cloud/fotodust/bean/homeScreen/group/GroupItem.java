/*
 * Serializable row for a group feed item, holding profile and item image paths, group name and
 * date, like and comment values kept as strings, and selected/enable flags, all set by one
 * constructor.
 */
package com.cloud.fotodust.bean.homeScreen.group;

import java.io.Serializable;

public class GroupItem implements Serializable {
    public String imgProfilePath;
    public String groupName;
    public String groupDate;
    public String imgItemPath;
    public String like;
    public String comment;
    public boolean selected;
    public boolean enable;


    public GroupItem(String imgProfilePath, String groupName, String groupDate, String imgItemPath, String like, String comment, boolean selected, boolean enable) {
        this.imgProfilePath = imgProfilePath;
        this.groupName = groupName;
        this.groupDate = groupDate;
        this.imgItemPath = imgItemPath;
        this.like = like;
        this.comment = comment;
        this.selected = selected;
        this.enable = enable;
    }
}
