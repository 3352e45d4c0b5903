/*
 * Serializable wrapper around one image path, which is set in the constructor and can only be read
 * afterwards through its getter.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;

public class MonthImage  implements Serializable {

    private String imagePath;
    public MonthImage(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }


}
