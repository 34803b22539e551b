/*
 * Binds the fragment_annal_or_essential_locked layout to its single required ImageView,
 * image_blurred, under a LinearLayout root. The inflate overloads feed bind, which returns the
 * binding when image_blurred is found and otherwise throws naming it.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds fragment_annal_or_essential_locked: a LinearLayout root with 1 required view.
 */
public final class FragmentAnnalOrEssentialLockedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageBlurred;

  private FragmentAnnalOrEssentialLockedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageBlurred) {
    this.rootView = rootView;
    this.imageBlurred = imageBlurred;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnnalOrEssentialLockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnnalOrEssentialLockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachment off so the root itself is returned. When attachToParent
    // is true it is added here, which fails with NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.fragment_annal_or_essential_locked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnnalOrEssentialLockedBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, any break from this block means image_blurred was not found, so the
    // message below can name no other id.
    missingId: {
      id = R.id.image_blurred;
      ImageView imageBlurred = ViewBindings.findChildViewById(rootView, id);
      if (imageBlurred == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new FragmentAnnalOrEssentialLockedBinding((LinearLayout) rootView, imageBlurred);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
