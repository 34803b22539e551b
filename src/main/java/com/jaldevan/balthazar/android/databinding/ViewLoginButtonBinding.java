/*
 * Binds a login button laid out as a LinearLayout holding an icon ImageView and a TextView.
 * inflate builds the layout detached, adds it to parent only when attachToParent is true, and
 * passes the new root to bind. bind resolves both IDs or throws a NullPointerException naming the
 * first missing one.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewLoginButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView loginButtonIconImageview;

  @NonNull
  public final TextView loginButtonTextview;

  private ViewLoginButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView loginButtonIconImageview, @NonNull TextView loginButtonTextview) {
    this.rootView = rootView;
    this.loginButtonIconImageview = loginButtonIconImageview;
    this.loginButtonTextview = loginButtonTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoginButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached button with no parent; the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoginButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only informs the layout parameters; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_login_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoginButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The icon is looked up before the text, so if both are missing the error names
    // login_button_icon_imageview.
    missingId: {
      id = R.id.login_button_icon_imageview;
      ImageView loginButtonIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonIconImageview == null) {
        break missingId;
      }

      id = R.id.login_button_textview;
      TextView loginButtonTextview = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonTextview == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or the cast throws ClassCastException.
      return new ViewLoginButtonBinding((LinearLayout) rootView, loginButtonIconImageview,
          loginButtonTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
