/*
 * Gives typed access to the activity_force_refresh_profiling_by_step layout: a close image, a
 * validate button and a fragment container inside a ConstraintLayout root. Both inflate methods
 * inflate the layout detached and pass the root to bind. Bind looks up the three children by id
 * and builds the binding only if all are found; otherwise it throws with the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;

public final class ActivityForceRefreshProfilingByStepBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Here the close control is an ImageView, unlike screens whose btn_close is a TextView, so the
   * same id can map to different types across bindings.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityForceRefreshProfilingByStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull CustomCircularProgressButton btnValidate,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnValidate = btnValidate;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForceRefreshProfilingByStepBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the root's layout params stay unset by a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForceRefreshProfilingByStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the root, not the parent, so bind always receives this
    // layout's own top view.
    View root = inflater.inflate(R.layout.activity_force_refresh_profiling_by_step, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForceRefreshProfilingByStepBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in field order: btn_close, btn_validate, fragment_container. The first that
      // returns null decides the reported id.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root's cast to ConstraintLayout happens only after all three lookups succeed.
      return new ActivityForceRefreshProfilingByStepBinding((ConstraintLayout) rootView, btnClose,
          btnValidate, fragmentContainer);
    }
    // If only fragment_container is absent, id equals R.id.fragment_container here, and the
    // exception message ends with that resource's full package:id/fragment_container name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
