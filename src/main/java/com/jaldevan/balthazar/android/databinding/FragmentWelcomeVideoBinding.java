/*
 * Turns the fragment_welcome_video layout into a typed holder for its FrameLayout root, a
 * VideoView and a ComposeView. Callers either call inflate, which hands the new tree to bind, or
 * pass an existing tree straight to bind. bind looks up each id in turn and either builds the
 * holder or throws. The holder keeps no other state, so its fields are only as current as the
 * views they point to.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds fragment_welcome_video: a FrameLayout root with 2 required views.
 */
public final class FragmentWelcomeVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that bind was given, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final ComposeView welcomeComposeContainer;

  private FragmentWelcomeVideoBinding(@NonNull FrameLayout rootView, @NonNull VideoView videoView,
      @NonNull ComposeView welcomeComposeContainer) {
    this.rootView = rootView;
    this.videoView = videoView;
    this.welcomeComposeContainer = welcomeComposeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it, but the false flag means it
    // is not attached here. Attachment happens only through addView below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_welcome_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the first view not found. For example, if video_view is present but
    // welcome_compose_container is not, the message names welcome_compose_container.
    missingId: {
      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.welcome_compose_container;
      ComposeView welcomeComposeContainer = ViewBindings.findChildViewById(rootView, id);
      if (welcomeComposeContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new FragmentWelcomeVideoBinding((FrameLayout) rootView, videoView,
          welcomeComposeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
