package com.veinhorn.scrollgalleryview.loader;

import android.graphics.Bitmap;

/** Stand-in for the scroll gallery's image loader: it holds the bitmap that the gallery shows. */
public class DefaultImageLoader {
    final Bitmap bitmap;

    public DefaultImageLoader(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
