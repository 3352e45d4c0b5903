/*
 * Serializable group member with contact details, profile picture and a checked flag that starts
 * false.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class MemberList  implements Serializable {
    public String member_id;
    public String firstName;
    public String lastName;
    public String mobile;
    public String email;
    public String profile_pic;
    public boolean checked = false;
}
