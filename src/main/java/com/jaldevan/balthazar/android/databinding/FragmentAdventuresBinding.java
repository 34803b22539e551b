/*
 * Binds the fragment_adventures layout: a FrameLayout root holding buttons, a sound icon, five
 * background images, a pointer, a scroll view and a nested progress overlay. Both inflate
 * overloads produce a root and pass it to bind, which resolves every id in a fixed order. The
 * progress overlay is not kept as a plain view; bind wraps the found view in its own
 * ProgressOverlayBinding. A binding is constructed only when every lookup succeeds, and the first
 * absent id is named in the thrown exception.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds fragment_adventures: a FrameLayout root with 13 required views.
 */
public final class FragmentAdventuresBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnProgression;

  @NonNull
  public final ImageView btnStory;

  @NonNull
  public final FrameLayout groupCircles;

  @NonNull
  public final ImageView iconSound;

  @NonNull
  public final ImageView imgBackground1;

  @NonNull
  public final ImageView imgBackground2;

  @NonNull
  public final ImageView imgBackground3;

  @NonNull
  public final ImageView imgBackground4;

  @NonNull
  public final ImageView imgBackground5;

  @NonNull
  public final ImageView pointer;

  /**
   * Holds a nested binding rather than a View, built in bind from the view found under
   * progress_overlay.
   */
  @NonNull
  public final ProgressOverlayBinding progressOverlay;

  @NonNull
  public final ScrollView scrollview;

  private FragmentAdventuresBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView btnProgression, @NonNull ImageView btnStory,
      @NonNull FrameLayout groupCircles, @NonNull ImageView iconSound,
      @NonNull ImageView imgBackground1, @NonNull ImageView imgBackground2,
      @NonNull ImageView imgBackground3, @NonNull ImageView imgBackground4,
      @NonNull ImageView imgBackground5, @NonNull ImageView pointer,
      @NonNull ProgressOverlayBinding progressOverlay, @NonNull ScrollView scrollview) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnProgression = btnProgression;
    this.btnStory = btnStory;
    this.groupCircles = groupCircles;
    this.iconSound = iconSound;
    this.imgBackground1 = imgBackground1;
    this.imgBackground2 = imgBackground2;
    this.imgBackground3 = imgBackground3;
    this.imgBackground4 = imgBackground4;
    this.imgBackground5 = imgBackground5;
    this.pointer = pointer;
    this.progressOverlay = progressOverlay;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdventuresBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root comes back detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdventuresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the new root rather than parent.
    // Attaching is done by hand below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_adventures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdventuresBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before the lookup, so a break from any step leaves id on the view that
    // was not found. For example, if img_background_3 is absent, the search stops at the eighth
    // lookup, so pointer, progress_overlay and scrollview are never checked and the message names
    // img_background_3.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_progression;
      ImageView btnProgression = ViewBindings.findChildViewById(rootView, id);
      if (btnProgression == null) {
        break missingId;
      }

      id = R.id.btn_story;
      ImageView btnStory = ViewBindings.findChildViewById(rootView, id);
      if (btnStory == null) {
        break missingId;
      }

      id = R.id.group_circles;
      FrameLayout groupCircles = ViewBindings.findChildViewById(rootView, id);
      if (groupCircles == null) {
        break missingId;
      }

      id = R.id.icon_sound;
      ImageView iconSound = ViewBindings.findChildViewById(rootView, id);
      if (iconSound == null) {
        break missingId;
      }

      id = R.id.img_background_1;
      ImageView imgBackground1 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground1 == null) {
        break missingId;
      }

      id = R.id.img_background_2;
      ImageView imgBackground2 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground2 == null) {
        break missingId;
      }

      id = R.id.img_background_3;
      ImageView imgBackground3 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground3 == null) {
        break missingId;
      }

      id = R.id.img_background_4;
      ImageView imgBackground4 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground4 == null) {
        break missingId;
      }

      id = R.id.img_background_5;
      ImageView imgBackground5 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground5 == null) {
        break missingId;
      }

      id = R.id.pointer;
      ImageView pointer = ViewBindings.findChildViewById(rootView, id);
      if (pointer == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      // Found as a plain View because only its binding is stored; a null here breaks out before
      // any nested binding is created.
      View progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }
      // Runs before the scrollview lookup, so the nested binding is created even when scrollview
      // then turns out to be absent and this method throws.
      ProgressOverlayBinding progressOverlayBinding = ProgressOverlayBinding.bind(progressOverlay);

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; the overlay is passed as its binding, not as the
      // view found above.
      return new FragmentAdventuresBinding((FrameLayout) rootView, btnClose, btnProgression,
          btnStory, groupCircles, iconSound, imgBackground1, imgBackground2, imgBackground3,
          imgBackground4, imgBackground5, pointer, progressOverlayBinding, scrollview);
    }
    // getResourceName gives the package:type/entry name of whichever id broke out above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
