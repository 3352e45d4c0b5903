/*
 * Serializable group post with author details, like and comment counts, the group's name and
 * permission strings, and its images.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupPostBean implements Serializable {
    public int post_id;
    public String firstName;
    public String lastName;
    public String profile_pic;
    public int total_likes;
    public int total_comment;
    public String created_at;
    public int user_id;
    public int group_id;
    public int admin_id;
    public int is_like;
    public boolean enable;
    public boolean selected;
    public String group_name;
    public String share_permission;
    public String download_permission;
    public ArrayList<PostImageBean> postImageBeanArrayList;

    /**
     * The image list starts empty rather than null, so callers can add to it directly.
     */
    public GroupPostBean() {
        postImageBeanArrayList = new ArrayList<>();
    }
}
