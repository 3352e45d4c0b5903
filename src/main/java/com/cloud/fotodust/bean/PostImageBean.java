/*
 * Serializable pair of an image id and its URL.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class PostImageBean implements Serializable {
    public int image_id;
    public String image_url;
}
