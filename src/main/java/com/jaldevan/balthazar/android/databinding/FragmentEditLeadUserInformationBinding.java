/*
 * Turns the lead user information edit layout into an object whose public fields hold its error
 * view, profiling form, title text, loader and scroll view. inflate creates the view tree and
 * hands it to bind. bind checks the five children in a fixed order and either returns a fully
 * populated instance or throws with the resource name of the first missing child. No state is
 * shared between instances; each object only wraps the tree it was given.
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
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Binds fragment_edit_lead_user_information: a LinearLayout root with 5 required views.
 */
public final class FragmentEditLeadUserInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProfilingFormView formview;

  @NonNull
  public final TextView loginAppbarTitleTextview;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final ScrollView scrollview;

  /**
   * Private, so bind is the only path to an instance, and bind reaches this point only after all
   * five lookups have returned non-null views.
   */
  private FragmentEditLeadUserInformationBinding(@NonNull LinearLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProfilingFormView formview,
      @NonNull TextView loginAppbarTitleTextview, @NonNull LoaderView progress,
      @NonNull ScrollView scrollview) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.formview = formview;
    this.loginAppbarTitleTextview = loginAppbarTitleTextview;
    this.progress = progress;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditLeadUserInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets attachToRoot false, so the returned root is detached unless
   * attachToParent is true. In that case the root is added to parent, which must then be non-null.
   */
  @NonNull
  public static FragmentEditLeadUserInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_lead_user_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditLeadUserInformationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order error_view, formview, login_appbar_title_textview, progress,
    // scrollview. The first null lookup ends the scan, so only that id is reported even if later
    // ones are missing too.
    missingId: {
      id = R.id.error_view;
      // findChildViewById searches rootView's descendants, not rootView itself. The view's type
      // comes from the variable it is assigned to, so a view of another class at error_view throws
      // ClassCastException instead of returning null.
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.formview;
      ProfilingFormView formview = ViewBindings.findChildViewById(rootView, id);
      if (formview == null) {
        break missingId;
      }

      id = R.id.login_appbar_title_textview;
      TextView loginAppbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (loginAppbarTitleTextview == null) {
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

      return new FragmentEditLeadUserInformationBinding((LinearLayout) rootView, errorView,
          formview, loginAppbarTitleTextview, progress, scrollview);
    }
    // getResourceName turns the int id into its full package:id/name form. For example, it ends in
    // id/formview when the formview lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
