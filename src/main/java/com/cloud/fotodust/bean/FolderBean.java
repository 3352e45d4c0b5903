/*
 * Folder id and name with a selection flag, all set together by the single constructor.
 */
package com.cloud.fotodust.bean;

public class FolderBean {
    public int folder_id = 0;
    public String folder_name = "";
    public boolean selected = false;

    public FolderBean(int folder_id, String folder_name, boolean selected) {
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.selected = selected;
    }
}
