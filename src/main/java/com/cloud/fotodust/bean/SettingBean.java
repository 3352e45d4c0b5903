/*
 * Serializable settings with version bounds and delete_image_days as strings; the constructor sets
 * each to empty.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class SettingBean implements Serializable {
    public String min_version;
    public String max_version;
    public String delete_image_days;

    public SettingBean() {
        min_version = "";
        max_version = "";
        delete_image_days = "";
    }
}
