/*
 * Gives typed access to the external app form layout: an ErrorView, a ProfilingFormView, a
 * LoaderView and a ScrollView under a FrameLayout root. inflate builds the hierarchy and delegates
 * to bind. bind looks up the four ids in declaration order and throws on the first absent one, so
 * a returned binding always has every field set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentExternalAppFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProfilingFormView formview;

  @NonNull
  public final LoaderView progress;

  /**
   * This scroll view is a child found by id, distinct from the FrameLayout root that getRoot
   * returns.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentExternalAppFormBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProfilingFormView formview,
      @NonNull LoaderView progress, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.formview = formview;
    this.progress = progress;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExternalAppFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExternalAppFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The branch below attaches the root rather than the inflater, so bind always receives the new
    // FrameLayout, not parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_external_app_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExternalAppFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so the break carries the failing id out of the block.
    missingId: {
      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.formview;
      ProfilingFormView formview = ViewBindings.findChildViewById(rootView, id);
      if (formview == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new FragmentExternalAppFormBinding((FrameLayout) rootView, errorView, formview,
          progress, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking scroll_view passes the first three lookups, and the message
    // then ends with the resource name of R.id.scroll_view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
