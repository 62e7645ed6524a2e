/*
 * Connects each view field of a RegisterActivity to the layout view with the matching id, and
 * clears those fields again. bind goes through the ten ids in turn. For each one it finds the view
 * in the source through the ButterKnife finder and casts it to the field's declared type, so the
 * fields are usable only after bind returns. unbind sets the same ten fields back to null.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries the quoted field name so that a failed lookup or cast can name the field
   * it was for. Every lookup is the required kind, so no field is left null after bind completes.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtNameReg, "field 'txtNameReg'");
    target.txtNameReg = finder.castView(view, R.id.txtNameReg, "field 'txtNameReg'");
    view = finder.findRequiredView(source, R.id.txtEmailReg, "field 'txtEmailReg'");
    target.txtEmailReg = finder.castView(view, R.id.txtEmailReg, "field 'txtEmailReg'");
    view = finder.findRequiredView(source, R.id.txtPassReg, "field 'txtPassReg'");
    target.txtPassReg = finder.castView(view, R.id.txtPassReg, "field 'txtPassReg'");
    view = finder.findRequiredView(source, R.id.txtConfirmReg, "field 'txtConfirmReg'");
    target.txtConfirmReg = finder.castView(view, R.id.txtConfirmReg, "field 'txtConfirmReg'");
    view = finder.findRequiredView(source, R.id.txtDateReg, "field 'txtDateReg'");
    target.txtDateReg = finder.castView(view, R.id.txtDateReg, "field 'txtDateReg'");
    view = finder.findRequiredView(source, R.id.btnDateReg, "field 'btnDateReg'");
    target.btnDateReg = finder.castView(view, R.id.btnDateReg, "field 'btnDateReg'");
    view = finder.findRequiredView(source, R.id.btnDateBirthReg, "field 'btnDateBirthReg'");
    target.btnDateBirthReg = finder.castView(view, R.id.btnDateBirthReg, "field 'btnDateBirthReg'");
    view = finder.findRequiredView(source, R.id.txtDateBirthReg, "field 'txtDateBirthReg'");
    target.txtDateBirthReg = finder.castView(view, R.id.txtDateBirthReg, "field 'txtDateBirthReg'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btnRegister, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
  }

  /**
   * Nulls exactly the fields bind assigned, dropping the target's references to its views once
   * they are no longer needed.
   */
  @Override public void unbind(T target) {
    target.txtNameReg = null;
    target.txtEmailReg = null;
    target.txtPassReg = null;
    target.txtConfirmReg = null;
    target.txtDateReg = null;
    target.btnDateReg = null;
    target.btnDateBirthReg = null;
    target.txtDateBirthReg = null;
    target.btnRegister = null;
    target.btnBack = null;
  }
}
