/*
 * Gives typed access to the activity_library layout: a toolbar, its title, a close image and a
 * fragment container, under a ConstraintLayout root. Both inflate methods inflate the layout and
 * route its root through bind. Bind finds the four children in a fixed order and passes them to
 * the private constructor, which only stores them. A missing child makes bind throw with the id of
 * the first one not found, so no binding exists with unset fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityLibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  /**
   * A separate TextView, not the toolbar's own title, so the two can be set independently.
   */
  @NonNull
  public final TextView activityToolbarTitle;

  /**
   * An ImageView here, while the external app form binding has a TextView under the same btn_close
   * id.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ImageView btnClose, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.btnClose = btnClose;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for layout params and false for attaching keeps the returned view as
    // this layout's root.
    View root = inflater.inflate(R.layout.activity_library, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLibraryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this order: activity_toolbar, activity_toolbar_title, btn_close,
      // fragment_container. Only the first missing id reaches the message.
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

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four lookups pass.
      return new ActivityLibraryBinding((ConstraintLayout) rootView, activityToolbar,
          activityToolbarTitle, btnClose, fragmentContainer);
    }
    // If only btn_close is absent, id holds R.id.btn_close when control leaves the block, and the
    // message ends with its package:id/btn_close name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
