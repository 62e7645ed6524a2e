/*
 * Connects MenuActivity's twelve view fields to the views in its layout and releases them again,
 * for ButterKnife. bind looks up each id through the Finder with findRequiredView, which fails,
 * naming the field in the given description, when the id is absent. castView then converts the
 * view to the field's declared type. unbind sets the same twelve fields back to null, so the
 * activity no longer holds the views. MenuActivity reaches this through ButterKnife.bind(this),
 * and its fields are package-private, which is what lets this class in the same package assign
 * them.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

public class MenuActivity$$ViewBinder<T extends MenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup-and-cast pair fills one field. If any id is missing from the layout, binding stops
   * there with an error naming that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.btnLogOut, "field 'btnLogOut'");
    target.btnLogOut = finder.castView(view, R.id.btnLogOut, "field 'btnLogOut'");
    view = finder.findRequiredView(source, R.id.imgProfile, "field 'imgProfile'");
    target.imgProfile = finder.castView(view, R.id.imgProfile, "field 'imgProfile'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.btnStory, "field 'btnStory'");
    target.btnStory = finder.castView(view, R.id.btnStory, "field 'btnStory'");
    view = finder.findRequiredView(source, R.id.btnGallery, "field 'btnGallery'");
    target.btnGallery = finder.castView(view, R.id.btnGallery, "field 'btnGallery'");
    view = finder.findRequiredView(source, R.id.btnCountdown, "field 'btnCountdown'");
    target.btnCountdown = finder.castView(view, R.id.btnCountdown, "field 'btnCountdown'");
    view = finder.findRequiredView(source, R.id.btnGuest, "field 'btnGuest'");
    target.btnGuest = finder.castView(view, R.id.btnGuest, "field 'btnGuest'");
    view = finder.findRequiredView(source, R.id.btnMesas, "field 'btnMesas'");
    target.btnMesas = finder.castView(view, R.id.btnMesas, "field 'btnMesas'");
    view = finder.findRequiredView(source, R.id.btnSpecial, "field 'btnSpecial'");
    target.btnSpecial = finder.castView(view, R.id.btnSpecial, "field 'btnSpecial'");
    view = finder.findRequiredView(source, R.id.btnAgradecimiento, "field 'btnAgradecimiento'");
    target.btnAgradecimiento = finder.castView(view, R.id.btnAgradecimiento, "field 'btnAgradecimiento'");
    view = finder.findRequiredView(source, R.id.btnAlbums, "field 'btnAlbums'");
    target.btnAlbums = finder.castView(view, R.id.btnAlbums, "field 'btnAlbums'");
  }

  /**
   * After this, any use of these fields from MenuActivity sees null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.btnLogOut = null;
    target.imgProfile = null;
    target.txtName = null;
    target.btnStory = null;
    target.btnGallery = null;
    target.btnCountdown = null;
    target.btnGuest = null;
    target.btnMesas = null;
    target.btnSpecial = null;
    target.btnAgradecimiento = null;
    target.btnAlbums = null;
  }
}
