/*
 * Binds the activity_course_video_vertical layout, a ConstraintLayout holding a close button, two
 * player control views, a loader, an overlay and a PlayerView, to typed final fields. bind checks
 * six child views by id in a fixed order, and every one is required. A missing one ends the lookup
 * with a NullPointerException naming that id. The container field is not looked up by id but is
 * the root itself, so container and getRoot() return the same object.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

public final class ActivityCourseVideoVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final PlayerControlView exoplayerControlsPlayStop;

  @NonNull
  public final PlayerControlView exoplayerControlsSeek;

  @NonNull
  public final LoaderView loaderView;

  @NonNull
  public final View overlay;

  @NonNull
  public final PlayerView playerView;

  private ActivityCourseVideoVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ConstraintLayout container,
      @NonNull PlayerControlView exoplayerControlsPlayStop,
      @NonNull PlayerControlView exoplayerControlsSeek, @NonNull LoaderView loaderView,
      @NonNull View overlay, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.container = container;
    this.exoplayerControlsPlayStop = exoplayerControlsPlayStop;
    this.exoplayerControlsSeek = exoplayerControlsSeek;
    this.loaderView = loaderView;
    this.overlay = overlay;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseVideoVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree without parent layout params; attaching getRoot() is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseVideoVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root matching layout params, while the false argument leaves
    // attaching to the addView below. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_course_video_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseVideoVerticalBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so a break leaves id pointing at the missing view. For example,
    // if btn_close and both control views exist but loader_view does not, the message names
    // loader_view.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // There is no lookup and no null check here: the root view is reused. If the root is not a
      // ConstraintLayout, the cast throws ClassCastException before any later child is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.exoplayer_controls_play_stop;
      PlayerControlView exoplayerControlsPlayStop = ViewBindings.findChildViewById(rootView, id);
      if (exoplayerControlsPlayStop == null) {
        break missingId;
      }

      id = R.id.exoplayer_controls_seek;
      PlayerControlView exoplayerControlsSeek = ViewBindings.findChildViewById(rootView, id);
      if (exoplayerControlsSeek == null) {
        break missingId;
      }

      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Casts the root a second time for rootView. It cannot fail here, because the same cast
      // above already succeeded.
      return new ActivityCourseVideoVerticalBinding((ConstraintLayout) rootView, btnClose, container,
          exoplayerControlsPlayStop, exoplayerControlsSeek, loaderView, overlay, playerView);
    }
    // Only a break reaches here, and getResourceName converts the stored id into the resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
