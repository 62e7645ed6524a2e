package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the scroll gallery view (no registry serves it): the chosen image large, and below
 * it a scrolling row with a thumbnail of the set size for each added image; a tap on a thumbnail
 * chooses it. The first image added is chosen.
 */
public class ScrollGalleryView extends LinearLayout {
    private final ImageView chosen;
    private final LinearLayout thumbnails;
    private int thumbnailSize = 100;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chosen = new ImageView(context);
        chosen.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(chosen, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        scroll.addView(thumbnails);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ScrollGalleryView setThumbnailSize(int size) {
        thumbnailSize = size;
        return this;
    }

    /** The large image is shown whole; zooming into it is not offered here. */
    public ScrollGalleryView setZoom(boolean zoom) {
        return this;
    }

    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public ScrollGalleryView addMedia(MediaInfo media) {
        final ImageView thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageBitmap(media.loader.getBitmap());
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen.setImageDrawable(thumbnail.getDrawable());
            }
        });
        thumbnails.addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));
        if (thumbnails.getChildCount() == 1) {
            chosen.setImageBitmap(media.loader.getBitmap());
        }
        return this;
    }
}
