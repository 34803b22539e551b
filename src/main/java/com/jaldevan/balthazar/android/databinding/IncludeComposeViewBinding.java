/*
 * Wraps the include_compose_view layout, whose root is itself a ComposeView, in a typed holder
 * with no child fields. inflate builds the tree and hands it to bind, which only null-checks and
 * casts the root.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

/**
 * Binds include_compose_view: a ComposeView root without views with ids.
 */
public final class IncludeComposeViewBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  private IncludeComposeViewBinding(@NonNull ComposeView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeComposeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeComposeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching, which needs a non-null parent,
    // is done by addView below.
    View root = inflater.inflate(R.layout.include_compose_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeComposeViewBinding bind(@NonNull View rootView) {
    // With no child ids to look up, this check is the only validation before the cast, which
    // throws ClassCastException for a root that is not a ComposeView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new IncludeComposeViewBinding((ComposeView) rootView);
  }
}
