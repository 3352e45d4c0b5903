// Stand-in for the poster slider's image slide (no registry here serves the library): loads the
// image by its address with Glide.
package com.asura.library.posters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class RemoteImage extends Poster {

    private final String url;

    public RemoteImage(String url) {
        this.url = url;
    }

    @Override
    public View createView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(url).into(imageView);
        return imageView;
    }
}
