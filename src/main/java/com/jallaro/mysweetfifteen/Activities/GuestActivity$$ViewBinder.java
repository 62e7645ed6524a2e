/*
 * Binds the views of GuestActivity's layout to its annotated fields and clears them again. bind
 * looks up each id in source through the Finder, which requires the view to exist, and casts it to
 * the field's type. unbind sets the same eight fields back to null, so the pair must stay in step
 * whenever a bound field is added or removed.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

public class GuestActivity$$ViewBinder<T extends com.jallaro.mysweetfifteen.Activities.GuestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is passed only for the error text raised when the id is missing from
    // source.
    view = (View) finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = (View) finder.findRequiredView(source, R.id.btnMenuFloat, "field 'btnMenuFloat'");
    target.btnMenuFloat = finder.castView(view, R.id.btnMenuFloat, "field 'btnMenuFloat'");
    view = (View) finder.findRequiredView(source, R.id.btnMen, "field 'btnMen'");
    target.btnMen = finder.castView(view, R.id.btnMen, "field 'btnMen'");
    view = (View) finder.findRequiredView(source, R.id.btnWomen, "field 'btnWomen'");
    target.btnWomen = finder.castView(view, R.id.btnWomen, "field 'btnWomen'");
    view = (View) finder.findRequiredView(source, R.id.layoutMen, "field 'layoutMen'");
    target.layoutMen = finder.castView(view, R.id.layoutMen, "field 'layoutMen'");
    view = (View) finder.findRequiredView(source, R.id.layoutWomen, "field 'layoutWomen'");
    target.layoutWomen = finder.castView(view, R.id.layoutWomen, "field 'layoutWomen'");
    view = (View) finder.findRequiredView(source, R.id.listMen, "field 'listMen'");
    target.listMen = finder.castView(view, R.id.listMen, "field 'listMen'");
    // The field listWomen is filled from the view whose id is listGirls, so the id and the field
    // name differ here on purpose of the binding.
    view = (View) finder.findRequiredView(source, R.id.listGirls, "field 'listWomen'");
    target.listWomen = finder.castView(view, R.id.listGirls, "field 'listWomen'");
  }

  @Override public void unbind(T target) {
    // Dropping every reference keeps the activity's views from being held after unbinding.
    target.btnBack = null;
    target.btnMenuFloat = null;
    target.btnMen = null;
    target.btnWomen = null;
    target.layoutMen = null;
    target.layoutWomen = null;
    target.listMen = null;
    target.listWomen = null;
  }
}
