// Stand-in for the poster slider's slide (no registry here serves the library).
package com.asura.library.posters;

import android.content.Context;
import android.view.View;

public abstract class Poster {

    /** The view that shows this slide. */
    public abstract View createView(Context context);
}
