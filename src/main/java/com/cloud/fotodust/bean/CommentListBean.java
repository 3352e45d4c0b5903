/*
 * Serializable comment record: text, date, commenter name, profile picture, and numeric user and
 * comment ids.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class CommentListBean implements Serializable {
    public String firstName;
    public String lastName;
    public String comment;
    public String date;
    public String profile_pic;
    public int user_id;
    public int comment_id;
}
