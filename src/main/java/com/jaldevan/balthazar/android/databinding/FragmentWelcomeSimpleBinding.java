/*
 * Holds typed references to a FrameLayout root and four children: an inner container, a shapeable
 * image and two text views. Both inflate overloads end in bind, which looks each id up once in
 * field order and constructs the instance only if all four are found. A missing view produces a
 * NullPointerException naming its id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import com.jaldevan.balthazar.android.R;

/**
 * Binds fragment_welcome_simple: a FrameLayout root with 4 required views.
 */
public final class FragmentWelcomeSimpleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ShapeableImageView imgLogo;

  @NonNull
  public final TextView welcomeSignInButton;

  @NonNull
  public final TextView welcomeSignUpButton;

  private FragmentWelcomeSimpleBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull ShapeableImageView imgLogo,
      @NonNull TextView welcomeSignInButton, @NonNull TextView welcomeSignUpButton) {
    this.rootView = rootView;
    this.container = container;
    this.imgLogo = imgLogo;
    this.welcomeSignInButton = welcomeSignInButton;
    this.welcomeSignUpButton = welcomeSignUpButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root is what bind receives, while the parent can still
    // supply layout parameters.
    View root = inflater.inflate(R.layout.fragment_welcome_simple, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeSimpleBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out here, skipping construction, and id keeps the value of the
    // missing view.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ShapeableImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.welcome_sign_in_button;
      TextView welcomeSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSignInButton == null) {
        break missingId;
      }

      id = R.id.welcome_sign_up_button;
      TextView welcomeSignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeSignUpButton == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after every lookup passes and throws ClassCastException
      // for any other root type.
      return new FragmentWelcomeSimpleBinding((FrameLayout) rootView, container, imgLogo,
          welcomeSignInButton, welcomeSignUpButton);
    }
    // Example: if container and img_logo are found but welcome_sign_in_button is not, id holds
    // R.id.welcome_sign_in_button, and its full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
