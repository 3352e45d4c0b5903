/*
 * Serializable member row with an image, a name and a checked flag; the false initializer is
 * always overwritten by the constructor argument.
 */
package com.cloud.fotodust.bean.homeScreen.group.member;

import java.io.Serializable;

public class MemberItem implements Serializable {
    public String memberImage;
    public String memberName;
    public boolean icChecked = false;

    public MemberItem(String memberImage, String memberName, boolean icChecked) {
        this.memberImage = memberImage;
        this.memberName = memberName;
        this.icChecked = icChecked;
    }
}
