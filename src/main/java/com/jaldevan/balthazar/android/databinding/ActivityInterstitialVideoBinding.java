/*
 * Gives typed access to the activity_interstitial_video layout: a close image and a video view.
 * The root is kept as a plain View, so bind casts nothing and accepts any root type. Both inflate
 * methods pass the inflated root to bind, which looks up the two children by id and throws with
 * the first missing one.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityInterstitialVideoBinding implements ViewBinding {
  /**
   * Held as View, not as a layout class, so getRoot returns View and callers needing a ViewGroup
   * must cast it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final VideoView videoView;

  private ActivityInterstitialVideoBinding(@NonNull View rootView, @NonNull ImageView btnClose,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterstitialVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterstitialVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view as the layout root, so bind searches this layout
    // and not the parent.
    View root = inflater.inflate(R.layout.activity_interstitial_video, parent, false);
    // attachToParent set to true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterstitialVideoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // btn_close is checked first. If both children are missing, the message names btn_close.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast to View has no effect, since rootView already has that type.
      return new ActivityInterstitialVideoBinding((View) rootView, btnClose, videoView);
    }
    // If video_view is absent, id holds R.id.video_view, and the message ends with its
    // package:id/video_view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
