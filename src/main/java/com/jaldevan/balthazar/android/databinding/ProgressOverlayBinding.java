/*
 * Gives typed access to the ProgressBar in the progress_overlay layout, whose root is a
 * FrameLayout. inflate creates the view tree and passes it to bind. bind checks the root, finds
 * the progress child, and wraps both, or throws NullPointerException. Unlike the other bindings,
 * the single lookup is written without the labelled block.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds progress_overlay: a FrameLayout root around a ProgressBar.
 */
public final class ProgressOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progress;

  private ProgressOverlayBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only shapes layout parameters. Attaching is done below
    // by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.progress_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressOverlayBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView", before any lookup or resource access is
    // tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The ID is passed directly rather than through an id variable, since only one view is looked
    // up.
    ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
    if (progress == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.progress));
    }
    // The cast requires a FrameLayout root, unlike the LinearLayout roots of the other bindings;
    // any other type throws ClassCastException.
    return new ProgressOverlayBinding((FrameLayout) rootView, progress);
  }
}
