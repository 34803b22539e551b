/*
 * Exposes the views of the activity_oral_video_auto_review layout as typed fields, with a
 * ConstraintLayout as root. Both inflate overloads end in bind, which takes the root itself as the
 * container. bind then requires a quiz fragment container, a video fragment container and a
 * toolbar, found by id in that order. The first one not found stops the search and is reported by
 * name in a NullPointerException.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityOralVideoAutoReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as the private root, since bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout fragmentContainerQuiz;

  @NonNull
  public final FrameLayout fragmentContainerVideo;

  @NonNull
  public final Toolbar toolbar;

  private ActivityOralVideoAutoReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout fragmentContainerQuiz,
      @NonNull FrameLayout fragmentContainerVideo, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentContainerQuiz = fragmentContainerQuiz;
    this.fragmentContainerVideo = fragmentContainerVideo;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOralVideoAutoReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOralVideoAutoReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root, which bind expects;
    // attaching, if requested, happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_oral_video_auto_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOralVideoAutoReviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before id is set for the first time, so a root of another type throws a
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fragment_container_quiz;
      FrameLayout fragmentContainerQuiz = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerQuiz == null) {
        break missingId;
      }

      id = R.id.fragment_container_video;
      FrameLayout fragmentContainerVideo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerVideo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityOralVideoAutoReviewBinding((ConstraintLayout) rootView, container,
          fragmentContainerQuiz, fragmentContainerVideo, toolbar);
    }
    // For example, if fragment_container_video is absent, the quiz check passes, id is left at
    // fragment_container_video, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
