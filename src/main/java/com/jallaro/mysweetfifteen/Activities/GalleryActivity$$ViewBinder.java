/*
 * Connects GalleryActivity's three view fields to the views with matching ids. bind looks each
 * view up in source, casts it to the field's type and assigns it, and unbind sets the same three
 * fields back to null.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

public class GalleryActivity$$ViewBinder<T extends com.jallaro.mysweetfifteen.Activities.GalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name labels the error raised when a required view is missing.
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.scroll_gallery_view, "field 'scrollGalleryView'");
    target.scrollGalleryView = finder.castView(view, R.id.scroll_gallery_view, "field 'scrollGalleryView'");
    view = finder.findRequiredView(source, R.id.btnMenuFloat, "field 'btnMenuFloat'");
    target.btnMenuFloat = finder.castView(view, R.id.btnMenuFloat, "field 'btnMenuFloat'");
  }

  @Override
  public void unbind(T target) {
    target.btnBack = null;
    target.scrollGalleryView = null;
    target.btnMenuFloat = null;
  }
}
