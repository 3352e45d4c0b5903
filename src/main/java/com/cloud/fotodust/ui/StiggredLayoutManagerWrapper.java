/*
 * A StaggeredGridLayoutManager that passes its arguments through and reports no support for
 * predictive item animations, so RecyclerView skips predictive animation layout passes.
 */
package com.cloud.fotodust.ui;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StiggredLayoutManagerWrapper extends StaggeredGridLayoutManager {
    public StiggredLayoutManagerWrapper(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

}
