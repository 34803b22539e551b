/*
 * Gives typed access to the views of the activity_login layout, whose root is a LinearLayout.
 * Either inflate overload loads the layout and passes its root to bind. bind resolves five
 * children by id in a fixed order and returns an instance only when all are present; otherwise it
 * throws, naming the first id that failed.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ThemedAppBarLayout loginAppbar;

  @NonNull
  public final FrameLayout loginFragmentContainer;

  @NonNull
  public final Toolbar loginToolbar;

  @NonNull
  public final CustomCircularProgressButton loginValidateButton;

  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityToolbarTitle, @NonNull ThemedAppBarLayout loginAppbar,
      @NonNull FrameLayout loginFragmentContainer, @NonNull Toolbar loginToolbar,
      @NonNull CustomCircularProgressButton loginValidateButton) {
    this.rootView = rootView;
    this.activityToolbarTitle = activityToolbarTitle;
    this.loginAppbar = loginAppbar;
    this.loginFragmentContainer = loginFragmentContainer;
    this.loginToolbar = loginToolbar;
    this.loginValidateButton = loginValidateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return the layout root, which is what bind
    // needs. The parent, if any, is used only for layout params, and attaching happens just below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here. When a lookup breaks out of the block, this variable
    // still holds the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.login_appbar;
      ThemedAppBarLayout loginAppbar = ViewBindings.findChildViewById(rootView, id);
      if (loginAppbar == null) {
        break missingId;
      }

      id = R.id.login_fragment_container;
      FrameLayout loginFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginFragmentContainer == null) {
        break missingId;
      }

      id = R.id.login_toolbar;
      Toolbar loginToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginToolbar == null) {
        break missingId;
      }

      id = R.id.login_validate_button;
      CustomCircularProgressButton loginValidateButton = ViewBindings.findChildViewById(rootView, id);
      if (loginValidateButton == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root is cast to LinearLayout, so
      // a root of another type fails here with a ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, activityToolbarTitle, loginAppbar,
          loginFragmentContainer, loginToolbar, loginValidateButton);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, if both login_appbar and login_toolbar were absent, the search stops at
    // login_appbar and only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
