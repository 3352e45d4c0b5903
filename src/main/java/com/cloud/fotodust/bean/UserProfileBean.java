/*
 * Serializable user profile: identity and contact strings, profile and background picture fields,
 * and per-setting strings such as sync and notification options, each starting empty.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class UserProfileBean implements Serializable {

    public String user_id="";
    public String firstName="";
    public String lastName="";
    public String email="";
    public String country_code="";
    public String mobile="";
    public String status="";
    public String profile_pic="";
    public String background_pic="";
    public String wifi_sync="";
    public String auto_sync="";
    public String blur_contend="";
    public String sync_photo="";
    public String sync_video="";
    public String notification="";
    public String delete_device="";
}
