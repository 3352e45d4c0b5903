/*
 * Serializable group record with ids, names, image, permission and unread-post ints and selection
 * flags, all defaulting to zero, empty or false.
 */
package com.cloud.fotodust.bean.homeScreen.group;

import java.io.Serializable;

public class GroupListBean  implements Serializable {
    public int group_id = 0;
    public int admin_id = 0;
    public String name = "";
    public String admin_name = "";
    public String image = "";
    public int download_permission = 0;

    public int share_permission = 0;
    public int unread_post = 0;


    public boolean isSelected = false;
    public boolean isEnabled = false;


}
