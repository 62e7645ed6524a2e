/*
 * Connects the StoryActivity layout's views to the activity's six view fields and later releases
 * them. bind looks up each view by id in source through the finder and casts it to the field's
 * type, so a missing id or a wrong view type fails with a message naming that field; unbind sets
 * the same six fields back to null.
 */
package com.jallaro.mysweetfifteen.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jallaro.mysweetfifteen.R;

public class StoryActivity$$ViewBinder<T extends com.jallaro.mysweetfifteen.Activities.StoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup, since each view is needed only long enough to cast it and assign it
    // to the target.
    View view;
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.imgProfileStory, "field 'imgProfileStory'");
    target.imgProfileStory = finder.castView(view, R.id.imgProfileStory, "field 'imgProfileStory'");
    view = finder.findRequiredView(source, R.id.txtNameStory, "field 'txtNameStory'");
    target.txtNameStory = finder.castView(view, R.id.txtNameStory, "field 'txtNameStory'");
    view = finder.findRequiredView(source, R.id.txtDateBirthStory, "field 'txtDateBirthStory'");
    target.txtDateBirthStory = finder.castView(view, R.id.txtDateBirthStory, "field 'txtDateBirthStory'");
    view = finder.findRequiredView(source, R.id.txtDateStory, "field 'txtDateStory'");
    target.txtDateStory = finder.castView(view, R.id.txtDateStory, "field 'txtDateStory'");
    view = finder.findRequiredView(source, R.id.txtDescriptionStory, "field 'txtDescriptionStory'");
    target.txtDescriptionStory = finder.castView(view, R.id.txtDescriptionStory, "field 'txtDescriptionStory'");
  }

  @Override
  public void unbind(T target) {
    // After this the activity's view fields are null, so nothing may touch them until bind runs
    // again.
    target.btnBack = null;
    target.imgProfileStory = null;
    target.txtNameStory = null;
    target.txtDateBirthStory = null;
    target.txtDateStory = null;
    target.txtDescriptionStory = null;
  }
}
