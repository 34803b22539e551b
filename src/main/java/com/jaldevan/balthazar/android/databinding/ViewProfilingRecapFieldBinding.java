/*
 * Binds a label-and-value row with a ConstraintLayout root, a label TextView and a value
 * ThemedTextView. inflate creates the row detached, adds it to parent only on request, and binds
 * the new root. bind resolves both IDs in order or throws a NullPointerException naming the first
 * one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ViewProfilingRecapFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView userProfileFieldLabelTextview;

  /**
   * Typed as ThemedTextView while the label is a plain TextView; a view of another type under this
   * ID throws ClassCastException when bind assigns it.
   */
  @NonNull
  public final ThemedTextView userProfileFieldValueTextview;

  private ViewProfilingRecapFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView userProfileFieldLabelTextview,
      @NonNull ThemedTextView userProfileFieldValueTextview) {
    this.rootView = rootView;
    this.userProfileFieldLabelTextview = userProfileFieldLabelTextview;
    this.userProfileFieldValueTextview = userProfileFieldValueTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfilingRecapFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the row unattached for the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProfilingRecapFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the addView below is the single attach; it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_profiling_recap_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProfilingRecapFieldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.user_profile_field_label_textview;
      TextView userProfileFieldLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (userProfileFieldLabelTextview == null) {
        break missingId;
      }

      id = R.id.user_profile_field_value_textview;
      ThemedTextView userProfileFieldValueTextview = ViewBindings.findChildViewById(rootView, id);
      if (userProfileFieldValueTextview == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout, so binding an arbitrary view that
      // merely contains both IDs fails with ClassCastException.
      return new ViewProfilingRecapFieldBinding((ConstraintLayout) rootView,
          userProfileFieldLabelTextview, userProfileFieldValueTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
