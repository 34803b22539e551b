/*
 * Binds the item_home_ad layout: a FrameLayout root containing a NomadAdView and a second
 * FrameLayout, each found by id. inflate produces the tree and calls bind. bind resolves
 * ad_imageview and then layout_ad, returning a holder only when both exist and throwing
 * NullPointerException with the missing id's name otherwise.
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
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView;

/**
 * Binds item_home_ad: a FrameLayout root with 2 required views.
 */
public final class ItemHomeAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NomadAdView adImageview;

  /**
   * A FrameLayout found by id beneath the root, separate from the root FrameLayout returned by
   * getRoot.
   */
  @NonNull
  public final FrameLayout layoutAd;

  private ItemHomeAdBinding(@NonNull FrameLayout rootView, @NonNull NomadAdView adImageview,
      @NonNull FrameLayout layoutAd) {
    this.rootView = rootView;
    this.adImageview = adImageview;
    this.layoutAd = layoutAd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflation: parent contributes layout parameters, and addView runs
    // below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If ad_imageview is absent, layout_ad is never searched and the message names ad_imageview.
      id = R.id.ad_imageview;
      NomadAdView adImageview = ViewBindings.findChildViewById(rootView, id);
      if (adImageview == null) {
        break missingId;
      }

      id = R.id.layout_ad;
      FrameLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      return new ItemHomeAdBinding((FrameLayout) rootView, adImageview, layoutAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
