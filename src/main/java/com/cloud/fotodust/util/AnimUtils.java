/*
 * Static helpers that set an activity's pending transition from slide animation resources. Each
 * one must be called right after startActivity or finish for that transition to change.
 */
package com.cloud.fotodust.util;

import android.app.Activity;

import com.cloud.fotodust.R;

public class AnimUtils {
    public static void activityenterAnim(Activity mActivity){
        mActivity.overridePendingTransition(R.anim.activity_slide_in_left,R.anim.activity_slide_out_left);
    }

    public static void activityexitAnim(Activity mActivity){
        mActivity.overridePendingTransition(R.anim.activity_slide_in_right,R.anim.activity_slide_out_right);
    }

    public static void activityBottomToUpAnim_NoChange(Activity mActivity){
        mActivity.overridePendingTransition(R.anim.no_change,R.anim.activity_slide_up);
    }
}
