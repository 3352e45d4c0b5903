// Stand-in for the gallery picker's image row (no registry here serves the library).
package com.picker.gallery.model;

public class GalleryImage extends GalleryMedia {

    public GalleryImage(String[] values) {
        super(values);
    }
}
