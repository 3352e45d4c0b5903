/*
 * Callback contract for item clicks carrying position, item object and tag.
 */
package com.cloud.fotodust.listner;

public interface Click {
    void onClick(int position, Object object, String clickTag);
}
