/*
 * Gives typed access to the activity_fullscreen_single_fragment layout, whose root FrameLayout is
 * itself the fragment container. Bind needs no id lookups: it checks for null, then stores the
 * root in both fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ActivityFullscreenSingleFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView; bind assigns both from one cast, so the root is what
   * hosts the fragment.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityFullscreenSingleFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenSingleFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenSingleFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, and the optional addView below attaches it, so bind gets the
    // FrameLayout itself.
    View root = inflater.inflate(R.layout.activity_fullscreen_single_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenSingleFragmentBinding bind(@NonNull View rootView) {
    // The explicit check gives a named NullPointerException for a null root, since no lookup would
    // otherwise fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new ActivityFullscreenSingleFragmentBinding((FrameLayout) rootView, fragmentContainer);
  }
}
