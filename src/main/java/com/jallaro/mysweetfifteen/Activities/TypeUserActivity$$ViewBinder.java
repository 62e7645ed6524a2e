/*
 * Connects the TypeUserActivity layout's login views to the activity's fields and clears them
 * again: the enter, guest, forgot-password and back controls and the two text fields. bind fetches
 * each view by id from source and casts it to its field's type, failing with a message naming the
 * field if one is absent. unbind nulls the same six fields.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

public class TypeUserActivity$$ViewBinder<T extends com.jallaro.mysweetfifteen.Activities.TypeUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnEnter, "field 'btnEnter'");
    target.btnEnter = finder.castView(view, R.id.btnEnter, "field 'btnEnter'");
    view = finder.findRequiredView(source, R.id.btnGuest, "field 'btnGuest'");
    target.btnGuest = finder.castView(view, R.id.btnGuest, "field 'btnGuest'");
    view = finder.findRequiredView(source, R.id.txtEmailLog, "field 'txtEmailLog'");
    target.txtEmailLog = finder.castView(view, R.id.txtEmailLog, "field 'txtEmailLog'");
    view = finder.findRequiredView(source, R.id.txtPasswordLog, "field 'txtPasswordLog'");
    target.txtPasswordLog = finder.castView(view, R.id.txtPasswordLog, "field 'txtPasswordLog'");
    view = finder.findRequiredView(source, R.id.btnForget, "field 'btnForget'");
    target.btnForget = finder.castView(view, R.id.btnForget, "field 'btnForget'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
  }

  @Override
  public void unbind(T target) {
    // Called when the views are released; the activity must not use these fields again until bind
    // runs again.
    target.btnEnter = null;
    target.btnGuest = null;
    target.txtEmailLog = null;
    target.txtPasswordLog = null;
    target.btnForget = null;
    target.btnBack = null;
  }
}
