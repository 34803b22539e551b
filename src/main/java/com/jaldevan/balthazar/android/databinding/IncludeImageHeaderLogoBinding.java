/*
 * Wraps the include_image_header_logo layout, a FrameLayout with no views carrying ids, in a typed
 * holder that exposes only the root. bind performs a null check and a cast, and inflate builds the
 * tree before calling it.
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

/**
 * Binds include_image_header_logo: a FrameLayout root without views with ids.
 */
public final class IncludeImageHeaderLogoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private IncludeImageHeaderLogoBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeImageHeaderLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeImageHeaderLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the view joins it through addView below, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.include_image_header_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeImageHeaderLogoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other type makes this cast throw ClassCastException.
    return new IncludeImageHeaderLogoBinding((FrameLayout) rootView);
  }
}
