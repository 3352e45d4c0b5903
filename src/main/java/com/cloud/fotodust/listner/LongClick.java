/*
 * Callback contract with separate click and long-click events for list items.
 */
package com.cloud.fotodust.listner;

public interface LongClick {
    void onClick(int position, Object object, String clickTag);
    void onLongClick(int position, Object object, String clickTag);
}
