/*
 * Wires the event settings form into an EventSettingsActivity. bind finds each of six views by id
 * in the source and casts it to its field's type: a LinearLayout for btnSaveChanges, Buttons for
 * date, time and location, and EditTexts for lounge name and description. unbind sets those six
 * fields back to null. Each lookup is required, and the quoted field name is what the finder's
 * error reports when a view is absent.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

public class EventSettingsActivity$$ViewBinder<T extends EventSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSaveChanges, "field 'btnSaveChanges'");
    target.btnSaveChanges = finder.castView(view, R.id.btnSaveChanges, "field 'btnSaveChanges'");
    view = finder.findRequiredView(source, R.id.txtDateSet, "field 'txtDateSet'");
    target.txtDateSet = finder.castView(view, R.id.txtDateSet, "field 'txtDateSet'");
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txtTime, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.txtLocationEvent, "field 'txtLocationEvent'");
    target.txtLocationEvent = finder.castView(view, R.id.txtLocationEvent, "field 'txtLocationEvent'");
    view = finder.findRequiredView(source, R.id.txtNameLounge, "field 'txtNameLounge'");
    target.txtNameLounge = finder.castView(view, R.id.txtNameLounge, "field 'txtNameLounge'");
    view = finder.findRequiredView(source, R.id.txtDescriptionEvent, "field 'txtDescriptionEvent'");
    target.txtDescriptionEvent = finder.castView(view, R.id.txtDescriptionEvent, "field 'txtDescriptionEvent'");
  }

  @Override public void unbind(T target) {
    target.btnSaveChanges = null;
    target.txtDateSet = null;
    target.txtTime = null;
    target.txtLocationEvent = null;
    target.txtNameLounge = null;
    target.txtDescriptionEvent = null;
  }
}
