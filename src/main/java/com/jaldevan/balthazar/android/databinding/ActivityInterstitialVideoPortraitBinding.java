/*
 * Gives typed access to the activity_interstitial_video_portrait layout: a close image and a video
 * view, under a root that must be a ConstraintLayout. It uses the same ids, btn_close and
 * video_view, as the plain interstitial video binding, but its root type is narrower. Both inflate
 * methods pass the inflated root to bind, which looks up both children and throws with the first
 * missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityInterstitialVideoPortraitBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so getRoot returns that type directly, unlike the plain
   * interstitial video binding, which keeps a View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final VideoView videoView;

  private ActivityInterstitialVideoPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterstitialVideoPortraitBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterstitialVideoPortraitBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so bind always receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_interstitial_video_portrait, parent, false);
    // A non-null parent is needed when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterstitialVideoPortraitBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // btn_close is looked up first, so it is the id reported when both children are absent.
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

      // The ConstraintLayout cast happens only after both lookups succeed. A root of another type
      // then fails with ClassCastException, not with the missing-id message.
      return new ActivityInterstitialVideoPortraitBinding((ConstraintLayout) rootView, btnClose,
          videoView);
    }
    // If video_view is missing, id equals R.id.video_view, and the message ends with its
    // package:id/video_view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
