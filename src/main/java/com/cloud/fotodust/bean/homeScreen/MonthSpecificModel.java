/*
 * Serializable holder for a single image URL, starting as an empty string.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;

public class MonthSpecificModel implements Serializable {
    public String image_url = "";


}
