/*
 * Callback contract that delivers a boolean-and-string result pair from RenderScript scoring.
 */
package com.cloud.fotodust.listner;

import android.util.Pair;

public interface BlureImage {
     void showScoreFromRenderScript(Pair<Boolean, String> scoreResult);
}
