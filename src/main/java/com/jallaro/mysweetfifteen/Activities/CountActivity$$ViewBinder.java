/*
 * Wires the views of the countdown screen into a CountActivity. bind looks up each of nine views
 * by its id in the source and casts it into the matching field, and unbind clears the same nine
 * fields. bind must run after the layout is set, because each lookup is required and the finder's
 * error message names the field whose view is absent.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

public class CountActivity$$ViewBinder<T extends CountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs an id with the field name used in the error text. castView fits the found
   * view to the field's declared type: ImageView for btnBack and TextView for the other eight.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.txtNameCount, "field 'txtNameCount'");
    target.txtNameCount = finder.castView(view, R.id.txtNameCount, "field 'txtNameCount'");
    view = finder.findRequiredView(source, R.id.txtDateCount, "field 'txtDateCount'");
    target.txtDateCount = finder.castView(view, R.id.txtDateCount, "field 'txtDateCount'");
    view = finder.findRequiredView(source, R.id.txtYearsCount, "field 'txtYearsCount'");
    target.txtYearsCount = finder.castView(view, R.id.txtYearsCount, "field 'txtYearsCount'");
    view = finder.findRequiredView(source, R.id.txtDayCount, "field 'txtDayCount'");
    target.txtDayCount = finder.castView(view, R.id.txtDayCount, "field 'txtDayCount'");
    view = finder.findRequiredView(source, R.id.txtMonthsCount, "field 'txtMonthsCount'");
    target.txtMonthsCount = finder.castView(view, R.id.txtMonthsCount, "field 'txtMonthsCount'");
    view = finder.findRequiredView(source, R.id.txtHorasCount, "field 'txtHorasCount'");
    target.txtHorasCount = finder.castView(view, R.id.txtHorasCount, "field 'txtHorasCount'");
    view = finder.findRequiredView(source, R.id.txtMinutosCount, "field 'txtMinutosCount'");
    target.txtMinutosCount = finder.castView(view, R.id.txtMinutosCount, "field 'txtMinutosCount'");
    view = finder.findRequiredView(source, R.id.txtSegundosCount, "field 'txtSegundosCount'");
    target.txtSegundosCount = finder.castView(view, R.id.txtSegundosCount, "field 'txtSegundosCount'");
  }

  /**
   * Sets every field that bind filled back to null, so the activity keeps no references to views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.txtNameCount = null;
    target.txtDateCount = null;
    target.txtYearsCount = null;
    target.txtDayCount = null;
    target.txtMonthsCount = null;
    target.txtHorasCount = null;
    target.txtMinutosCount = null;
    target.txtSegundosCount = null;
  }
}
