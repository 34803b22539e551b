/*
 * Holds typed references to the toolbar, toolbar title, error view, view pager and tab layout of
 * the activity_training_annals layout. A root reaches bind either from one of the inflate
 * overloads or directly from a caller that inflated it elsewhere. bind looks the ids up one by one
 * and constructs the binding only when all five resolve. The first id that does not resolve ends
 * the search and becomes the exception message. The fields are final and assigned once, so a
 * binding keeps the views of the root it was built from.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;

/**
 * Binds activity_training_annals: a LinearLayout root with 5 required views.
 */
public final class ActivityTrainingAnnalsBinding implements ViewBinding {
  /**
   * Private, so the root is exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ErrorView trainingAnnalsErrorview;

  @NonNull
  public final DirectionAllowedViewPager trainingAnnalsMainContentViewpager;

  @NonNull
  public final FontTabLayout trainingAnnalsTablayout;

  private ActivityTrainingAnnalsBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ErrorView trainingAnnalsErrorview,
      @NonNull DirectionAllowedViewPager trainingAnnalsMainContentViewpager,
      @NonNull FontTabLayout trainingAnnalsTablayout) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.trainingAnnalsErrorview = trainingAnnalsErrorview;
    this.trainingAnnalsMainContentViewpager = trainingAnnalsMainContentViewpager;
    this.trainingAnnalsTablayout = trainingAnnalsTablayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainingAnnalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingAnnalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from the container, while
    // the false flag keeps the returned view the inflated root. addView below then attaches it on
    // request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_training_annals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingAnnalsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching so that, on a break, the throw below names exactly the
    // view that was not found. For example, a layout lacking training_annals_errorview stops at
    // the third lookup and reports that id.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.training_annals_errorview;
      ErrorView trainingAnnalsErrorview = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsErrorview == null) {
        break missingId;
      }

      id = R.id.training_annals_main_content_viewpager;
      // The result is assigned to DirectionAllowedViewPager, so a view of an unrelated type under
      // this id fails here with ClassCastException.
      DirectionAllowedViewPager trainingAnnalsMainContentViewpager = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsMainContentViewpager == null) {
        break missingId;
      }

      id = R.id.training_annals_tablayout;
      FontTabLayout trainingAnnalsTablayout = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsTablayout == null) {
        break missingId;
      }

      return new ActivityTrainingAnnalsBinding((LinearLayout) rootView, activityToolbar,
          activityToolbarTitle, trainingAnnalsErrorview, trainingAnnalsMainContentViewpager,
          trainingAnnalsTablayout);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message; this
    // line runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
