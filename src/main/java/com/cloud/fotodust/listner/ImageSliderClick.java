/*
 * Click callback for slider items that also reports a checked state.
 */
package com.cloud.fotodust.listner;

public interface ImageSliderClick {
     void onClick(int position,Object object,boolean isChecked,String clickTag);
}
