/*
 * Serializable album entry with id, image and name, plus enable and selected flags starting false.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class AlbumList implements Serializable {

    public String album_id;
    public String image;
    public String name;
    public boolean enable = false;
    public boolean selected = false;
}
