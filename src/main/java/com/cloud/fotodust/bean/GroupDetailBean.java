/*
 * Serializable group details: ids, name, image and permission strings, with a member list the
 * constructor creates empty rather than null.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupDetailBean implements Serializable {
    public String group_id;
    public String group_name;
    public String group_image;
    public String admin_id;
    public String share_permission;
    public String download_permission;
    public ArrayList<MemberList> memberListArrayList;

    public GroupDetailBean() {
        memberListArrayList = new ArrayList<>();
    }
}
