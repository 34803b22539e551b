/*
 * Binds a show-more control whose FrameLayout root contains one child FrameLayout found by the ID
 * show_more_button; inflate builds it detached, optionally adds it to parent, and binds the
 * result.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewFormFieldSelectShowMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Only the inner frame is exposed as the button; the outer frame is reached through getRoot.
   */
  @NonNull
  public final FrameLayout showMoreButton;

  private ViewFormFieldSelectShowMoreBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout showMoreButton) {
    this.rootView = rootView;
    this.showMoreButton = showMoreButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldSelectShowMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormFieldSelectShowMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the addView below is the only attach; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.view_form_field_select_show_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormFieldSelectShowMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.show_more_button;
      FrameLayout showMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (showMoreButton == null) {
        break missingId;
      }

      // The cast needs rootView to be a FrameLayout, otherwise ClassCastException is thrown.
      return new ViewFormFieldSelectShowMoreBinding((FrameLayout) rootView, showMoreButton);
    }
    // The message carries the resource name of show_more_button, the only ID this bind checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
