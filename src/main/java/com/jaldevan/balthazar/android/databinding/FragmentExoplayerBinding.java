/*
 * Gives typed access to the player layout: two PlayerControlView instances, a plain overlay View
 * and a PlayerView, all under a ConstraintLayout root. Both inflate overloads inflate
 * fragment_exoplayer and hand its root to bind. bind resolves the four ids in order and either
 * builds the binding or throws a NullPointerException naming the first missing one.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaldevan.balthazar.android.R;

public final class FragmentExoplayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerControlView exoplayerControlsPlayStop;

  @NonNull
  public final PlayerControlView exoplayerControlsSeek;

  /**
   * Typed only as View, so a view of any class under the overlay id satisfies the lookup.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final PlayerView playerView;

  /**
   * Only stores references; bind has already checked that each one is non-null.
   */
  private FragmentExoplayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerControlView exoplayerControlsPlayStop,
      @NonNull PlayerControlView exoplayerControlsSeek, @NonNull View overlay,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.exoplayerControlsPlayStop = exoplayerControlsPlayStop;
    this.exoplayerControlsSeek = exoplayerControlsSeek;
    this.overlay = overlay;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root afterwards means root is always the
    // inflated ConstraintLayout, never parent; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_exoplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExoplayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the throw, with id left at the id
    // that failed.
    missingId: {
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

      // The root must be a ConstraintLayout; any other type fails this cast with
      // ClassCastException even after all lookups succeeded.
      return new FragmentExoplayerBinding((ConstraintLayout) rootView, exoplayerControlsPlayStop,
          exoplayerControlsSeek, overlay, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
