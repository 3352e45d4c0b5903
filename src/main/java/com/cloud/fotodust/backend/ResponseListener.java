/*
 * Callback that hands a caller a tag, a result code and a result object.
 */
package com.cloud.fotodust.backend;

public interface ResponseListener {
    public void onResponse(String tag,int resultCode,Object object);
}
