// Stand-in for the gallery picker's video row (no registry here serves the library).
package com.picker.gallery.model;

public class GalleryVideo extends GalleryMedia {

    public GalleryVideo(String[] values) {
        super(values);
    }
}
