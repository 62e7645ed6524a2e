package com.veinhorn.scrollgalleryview;

import com.veinhorn.scrollgalleryview.loader.DefaultImageLoader;

/** Stand-in for the scroll gallery's media entry: one image, through its loader. */
public class MediaInfo {
    final DefaultImageLoader loader;

    private MediaInfo(DefaultImageLoader loader) {
        this.loader = loader;
    }

    public static MediaInfo mediaLoader(DefaultImageLoader loader) {
        return new MediaInfo(loader);
    }
}
