/*
 * Binds the activity_fenteno layout, rooted in a FrameLayout, to typed fields. inflate loads the
 * layout and hands its root to bind. bind looks up each required child by id and either builds an
 * instance holding every view or throws, naming the first id it did not find. The root also serves
 * as the container field, so only the paywall container and the loader are searched for.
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
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

public final class ActivityFentenoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout containerPaywall;

  @NonNull
  public final LoaderView progressBar;

  private ActivityFentenoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull FrameLayout containerPaywall,
      @NonNull LoaderView progressBar) {
    this.rootView = rootView;
    this.container = container;
    this.containerPaywall = containerPaywall;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFentenoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFentenoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the next step, so the inflater returns the layout root itself rather than the
    // parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.activity_fenteno, parent, false);
    // Callers that pass true must also supply a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFentenoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is assigned as the container, so it is never searched for; a root that is
      // not a FrameLayout fails this cast with a ClassCastException before any lookup.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.container_paywall;
      FrameLayout containerPaywall = ViewBindings.findChildViewById(rootView, id);
      if (containerPaywall == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityFentenoBinding((FrameLayout) rootView, container, containerPaywall,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
