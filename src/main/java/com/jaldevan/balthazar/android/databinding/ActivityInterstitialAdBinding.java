/*
 * Gives typed access to the activity_interstitial_ad layout: a close image, an ad view and a
 * progress overlay that has its own nested binding. Both inflate methods route the inflated root
 * through bind. Bind casts the root, looks up the close button, the ad view and the progress view,
 * then wraps the progress view in a ProgressOverlayBinding before building this binding. The
 * container field is the root itself. A missing id throws with the first id that could not be
 * found.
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

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView;

public final class ActivityInterstitialAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, since bind takes container from a cast of the root rather than a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView interstitialAdCloseButton;

  @NonNull
  public final NomadAdView interstitialAdImageview;

  /**
   * A nested binding rather than a view; callers reach the overlay's own children through it.
   */
  @NonNull
  public final ProgressOverlayBinding progress;

  private ActivityInterstitialAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView interstitialAdCloseButton,
      @NonNull NomadAdView interstitialAdImageview, @NonNull ProgressOverlayBinding progress) {
    this.rootView = rootView;
    this.container = container;
    this.interstitialAdCloseButton = interstitialAdCloseButton;
    this.interstitialAdImageview = interstitialAdImageview;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterstitialAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no container layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterstitialAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view as the root, and addView below attaches it only
    // on request.
    View root = inflater.inflate(R.layout.activity_interstitial_ad, parent, false);
    // A null parent with attachToParent set to true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterstitialAdBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // This cast comes before all lookups, so a root of the wrong type throws ClassCastException
      // before any id is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.interstitial_ad_close_button;
      ImageView interstitialAdCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (interstitialAdCloseButton == null) {
        break missingId;
      }

      id = R.id.interstitial_ad_imageview;
      NomadAdView interstitialAdImageview = ViewBindings.findChildViewById(rootView, id);
      if (interstitialAdImageview == null) {
        break missingId;
      }

      id = R.id.progress;
      // Looked up as a plain View because it is handed to ProgressOverlayBinding.bind rather than
      // stored directly.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Runs only after the progress view is found, so the nested bind never receives null. Any
      // exception it throws propagates unchanged instead of becoming this method's missing-id
      // message.
      ProgressOverlayBinding binding_progress = ProgressOverlayBinding.bind(progress);

      return new ActivityInterstitialAdBinding((ConstraintLayout) rootView, container,
          interstitialAdCloseButton, interstitialAdImageview, binding_progress);
    }
    // If progress is absent, id holds R.id.progress, and the message ends with its
    // package:id/progress name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
