/*
 * Holds direct references to the root and eight child views of one inflated layout, each found
 * once by id. Both inflate overloads end in bind, which looks the children up in a fixed order and
 * passes them to the private constructor. Once an instance exists, every field is therefore set
 * and non-null. A missing view stops binding with a NullPointerException that names its id, and
 * callers reach the root only through getRoot.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormView;
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Binds fragment_profiling_by_step: a LinearLayout root with 8 required views.
 */
public final class FragmentProfilingByStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View clickOverlay;

  @NonNull
  public final LinearLayout groupSummary;

  @NonNull
  public final TextView loginAppbarTitleTextview;

  @NonNull
  public final ErrorView profilingErrorview;

  @NonNull
  public final ProfilingFormView profilingFormview;

  @NonNull
  public final LinearProgressBar profilingLinearProgressBar;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final ScrollView scrollview;

  private FragmentProfilingByStepBinding(@NonNull LinearLayout rootView, @NonNull View clickOverlay,
      @NonNull LinearLayout groupSummary, @NonNull TextView loginAppbarTitleTextview,
      @NonNull ErrorView profilingErrorview, @NonNull ProfilingFormView profilingFormview,
      @NonNull LinearProgressBar profilingLinearProgressBar, @NonNull LoaderView progress,
      @NonNull ScrollView scrollview) {
    this.rootView = rootView;
    this.clickOverlay = clickOverlay;
    this.groupSummary = groupSummary;
    this.loginAppbarTitleTextview = loginAppbarTitleTextview;
    this.profilingErrorview = profilingErrorview;
    this.profilingFormview = profilingFormview;
    this.profilingLinearProgressBar = profilingLinearProgressBar;
    this.progress = progress;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfilingByStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfilingByStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true. The parent still supplies layout
    // parameters, and inflate returns the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_profiling_by_step, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here. A true flag with a null parent throws a
      // NullPointerException at this call, before any lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfilingByStepBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the constructor call. The
    // label and the later String local share a name without a clash because Java keeps labels in
    // their own namespace.
    missingId: {
      id = R.id.click_overlay;
      View clickOverlay = ViewBindings.findChildViewById(rootView, id);
      if (clickOverlay == null) {
        break missingId;
      }

      id = R.id.group_summary;
      LinearLayout groupSummary = ViewBindings.findChildViewById(rootView, id);
      if (groupSummary == null) {
        break missingId;
      }

      id = R.id.login_appbar_title_textview;
      TextView loginAppbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (loginAppbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.profiling_errorview;
      ErrorView profilingErrorview = ViewBindings.findChildViewById(rootView, id);
      if (profilingErrorview == null) {
        break missingId;
      }

      id = R.id.profiling_formview;
      ProfilingFormView profilingFormview = ViewBindings.findChildViewById(rootView, id);
      if (profilingFormview == null) {
        break missingId;
      }

      id = R.id.profiling_linear_progress_bar;
      LinearProgressBar profilingLinearProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (profilingLinearProgressBar == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws ClassCastException if the
      // view passed in is not a LinearLayout.
      return new FragmentProfilingByStepBinding((LinearLayout) rootView, clickOverlay, groupSummary,
          loginAppbarTitleTextview, profilingErrorview, profilingFormview,
          profilingLinearProgressBar, progress, scrollview);
    }
    // Example: if click_overlay is found but group_summary is not, id still equals
    // R.id.group_summary, and getResourceName turns it into its full package:id/group_summary form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first missing id, so a layout lacking several of these views reports
    // only the earliest one in this order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
