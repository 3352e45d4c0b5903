/*
 * Callback that signals a back press together with an open state.
 */
package com.cloud.fotodust.listner;

public interface OnBackPressedListner {
    void onBackPressed(boolean isOpen);
}
