/*
 * Copies views from a layout into the fields of a GuestSettingsActivity and clears them again:
 * bind looks up each id through the ButterKnife Finder and casts it to the field's type, and
 * unbind sets every field back to null.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

public class GuestSettingsActivity$$ViewBinder<T extends GuestSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the id to exist in the source layout; the quoted text names the
    // field in the error raised when the view is missing or cannot be cast.
    view = finder.findRequiredView(source, R.id.btnMenuFloat, "field 'btnMenuFloat'");
    target.btnMenuFloat = finder.castView(view, R.id.btnMenuFloat, "field 'btnMenuFloat'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.btnMen, "field 'btnMen'");
    target.btnMen = finder.castView(view, R.id.btnMen, "field 'btnMen'");
    view = finder.findRequiredView(source, R.id.btnWomen, "field 'btnWomen'");
    target.btnWomen = finder.castView(view, R.id.btnWomen, "field 'btnWomen'");
    view = finder.findRequiredView(source, R.id.layoutMen, "field 'layoutMen'");
    target.layoutMen = finder.castView(view, R.id.layoutMen, "field 'layoutMen'");
    view = finder.findRequiredView(source, R.id.layoutWomen, "field 'layoutWomen'");
    target.layoutWomen = finder.castView(view, R.id.layoutWomen, "field 'layoutWomen'");
    view = finder.findRequiredView(source, R.id.listMen, "field 'listMen'");
    target.listMen = finder.castView(view, R.id.listMen, "field 'listMen'");
    // The layout id listGirls, not a listWomen id, supplies the listWomen field.
    view = finder.findRequiredView(source, R.id.listGirls, "field 'listWomen'");
    target.listWomen = finder.castView(view, R.id.listGirls, "field 'listWomen'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the bound views; they stay null until
    // bind runs again.
    target.btnMenuFloat = null;
    target.btnBack = null;
    target.btnMen = null;
    target.btnWomen = null;
    target.layoutMen = null;
    target.layoutWomen = null;
    target.listMen = null;
    target.listWomen = null;
  }
}
