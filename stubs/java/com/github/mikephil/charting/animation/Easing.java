// Stand-in for MPAndroidChart's easing functions (no registry here serves the library).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad =
            t -> t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;

    private Easing() {
    }
}
