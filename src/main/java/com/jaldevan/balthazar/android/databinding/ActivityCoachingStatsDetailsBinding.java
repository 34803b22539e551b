/*
 * Holds typed references to the toolbar, its title text and two frame containers of the
 * activity_coaching_stats_details layout, whose root is a LinearLayout. Both inflate overloads
 * build the view tree and hand it to bind. bind looks up each child by id in a fixed order and
 * builds the instance only when all four are found. Otherwise it throws a NullPointerException
 * naming the first id it could not find. All fields are final and set once, so a binding keeps
 * pointing at the views of the tree it was made from.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityCoachingStatsDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final FrameLayout containerFragmentLbList;

  @NonNull
  public final FrameLayout containerFragmentStats;

  @NonNull
  public final TextView toolbarTitleTextview;

  private ActivityCoachingStatsDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull FrameLayout containerFragmentLbList,
      @NonNull FrameLayout containerFragmentStats, @NonNull TextView toolbarTitleTextview) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.containerFragmentLbList = containerFragmentLbList;
    this.containerFragmentStats = containerFragmentStats;
    this.toolbarTitleTextview = toolbarTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoachingStatsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached, so the
    // caller must add getRoot() to a window or view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoachingStatsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while the fixed false
    // stops it from attaching; attaching happens only through the addView below. A true
    // attachToParent needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.activity_coaching_stats_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoachingStatsDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a check breaks out of this block it still holds the
    // missing view's id; e.g. if the toolbar is found but container_fragment_lb_list is not, the
    // message ends with container_fragment_lb_list's resource name.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.container_fragment_lb_list;
      FrameLayout containerFragmentLbList = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentLbList == null) {
        break missingId;
      }

      id = R.id.container_fragment_stats;
      FrameLayout containerFragmentStats = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentStats == null) {
        break missingId;
      }

      id = R.id.toolbar_title_textview;
      TextView toolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTextview == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new ActivityCoachingStatsDetailsBinding((LinearLayout) rootView, activityToolbar,
          containerFragmentLbList, containerFragmentStats, toolbarTitleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
