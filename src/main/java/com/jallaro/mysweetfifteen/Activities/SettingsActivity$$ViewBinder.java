/*
 * Binds the settings screen's views to SettingsActivity's fields and releases them again. bind
 * looks up each of the eight ids in the given source, checks that it can be cast to its field's
 * type and stores it on the target. unbind sets the same eight fields back to null.
 * SettingsActivity reaches bind through ButterKnife.bind(this) right after setContentView, so the
 * layout must already be inflated and must hold every id here.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsActivity$$ViewBinder<T extends com.jallaro.mysweetfifteen.Activities.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView, which fails at once if the layout lacks it. castView
   * then fails if the view can't serve as the field's type, so a mismatch between layout and field
   * shows when binding, not later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtNameSet, "field 'txtNameSet'");
    target.txtNameSet = finder.castView(view, R.id.txtNameSet, "field 'txtNameSet'");
    view = finder.findRequiredView(source, R.id.txtEmailSet, "field 'txtEmailSet'");
    target.txtEmailSet = finder.castView(view, R.id.txtEmailSet, "field 'txtEmailSet'");
    view = finder.findRequiredView(source, R.id.txtDateBirthSet, "field 'txtDateBirthSet'");
    target.txtDateBirthSet = finder.castView(view, R.id.txtDateBirthSet, "field 'txtDateBirthSet'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.imgProfileSet, "field 'imgProfileSet'");
    target.imgProfileSet = finder.castView(view, R.id.imgProfileSet, "field 'imgProfileSet'");
    view = finder.findRequiredView(source, R.id.btnMenuFloat, "field 'btnMenuFloat'");
    target.btnMenuFloat = finder.castView(view, R.id.btnMenuFloat, "field 'btnMenuFloat'");
    view = finder.findRequiredView(source, R.id.btnSaveChanges, "field 'btnSaveChanges'");
    target.btnSaveChanges = finder.castView(view, R.id.btnSaveChanges, "field 'btnSaveChanges'");
    view = finder.findRequiredView(source, R.id.txtDescriptionSet, "field 'txtDescriptionSet'");
    target.txtDescriptionSet = finder.castView(view, R.id.txtDescriptionSet, "field 'txtDescriptionSet'");
  }

  /**
   * Clears every field that bind filled, so the target no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.txtNameSet = null;
    target.txtEmailSet = null;
    target.txtDateBirthSet = null;
    target.btnBack = null;
    target.imgProfileSet = null;
    target.btnMenuFloat = null;
    target.btnSaveChanges = null;
    target.txtDescriptionSet = null;
  }
}
