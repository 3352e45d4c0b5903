/*
 * Serializable post in a group by one member, carrying the poster's id, profile path, name, post
 * date, like and comment strings, the post's GroupImage list and selected/enable flags.
 */
package com.cloud.fotodust.bean.homeScreen.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberGroupPost implements Serializable {
    public int id;
    public String profilePath;
    public String memberName;
    public String postdate;
    public String like;
    public String comment;
    /**
     * This empty list is replaced by the constructor's argument, so passing null leaves the field
     * null.
     */
    public List<GroupImage> groupImageList = new ArrayList<>();
    public boolean selected;
    public boolean enable;

    public MemberGroupPost(int id, String profilePath, String memberName, String postdate, String like, String comment, List<GroupImage> groupImageList, boolean selected, boolean enable) {
        this.id = id;
        this.profilePath = profilePath;
        this.memberName = memberName;
        this.postdate = postdate;
        this.like = like;
        this.comment = comment;
        this.groupImageList = groupImageList;
        this.selected = selected;
        this.enable = enable;
    }
}
