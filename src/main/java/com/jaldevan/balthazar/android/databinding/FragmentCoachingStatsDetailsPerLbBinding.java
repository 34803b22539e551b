/*
 * Inflates or wraps the per-LB coaching stats layout and exposes its LinearLayout root, the
 * group_lines container and the LoaderView as typed fields. Both inflate overloads end in bind.
 * bind looks up each required child by id and builds the object only when every lookup succeeds;
 * otherwise it throws a NullPointerException that names the missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

/**
 * Binds fragment_coaching_stats_details_per_lb: a LinearLayout root with 2 required views.
 */
public final class FragmentCoachingStatsDetailsPerLbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout groupLines;

  @NonNull
  public final LoaderView progressBar;

  private FragmentCoachingStatsDetailsPerLbBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupLines, @NonNull LoaderView progressBar) {
    this.rootView = rootView;
    this.groupLines = groupLines;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoachingStatsDetailsPerLbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so that parent only supplies layout params, then adds the root
   * itself when attachToParent is true. In that case parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static FragmentCoachingStatsDetailsPerLbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_coaching_stats_details_per_lb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoachingStatsDetailsPerLbBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id tried last, so a break leaves it on the first view that was not
    // found. For example, if group_lines is present but progressBar is absent, the message names
    // the progressBar id.
    missingId: {
      id = R.id.group_lines;
      LinearLayout groupLines = ViewBindings.findChildViewById(rootView, id);
      if (groupLines == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root type throws ClassCastException
      // here instead of the missing-id message.
      return new FragmentCoachingStatsDetailsPerLbBinding((LinearLayout) rootView, groupLines,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
