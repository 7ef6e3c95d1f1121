// Stand-in for the photo picker library com.photolib: the photo handed to the caller.
package com.photolib;

import android.graphics.Bitmap;

public class SimplePhoto {

    /** The picked or taken photo; null when it could not be read. */
    public Bitmap bitmap;

    public SimplePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
