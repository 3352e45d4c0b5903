/*
 * Serializable comment entry with author name, text, timestamp and image path; the constructor
 * takes no id, so id stays 0 unless assigned afterwards.
 */
package com.cloud.fotodust.bean.homeScreen.group.member;

import java.io.Serializable;

public class Comment implements Serializable {
    public int id;
    public String memberName;
    public String member_comment;
    public String timestamp;
    public String imagePath;

    public Comment(String memberName, String member_comment, String timestamp, String imagePath) {
        this.memberName = memberName;
        this.member_comment = member_comment;
        this.timestamp = timestamp;
        this.imagePath = imagePath;
    }
}
