/*
 * Holds typed references to the views of the activity_main layout, whose root is a
 * CoordinatorLayout. inflate loads the layout and forwards its root to bind. bind checks for the
 * app bar, the toolbar container, the bottom bar, the main content container and the tab layout in
 * that order, then builds the instance. The first absent id aborts with an exception naming it.
 * The root is reused as the coordinator layout field rather than searched for.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; once bind has run, it is the same object as appScreenCoordinatorlayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot always
   * refer to one object.
   */
  @NonNull
  public final CoordinatorLayout appScreenCoordinatorlayout;

  @NonNull
  public final FrameLayout containerToolbar;

  @NonNull
  public final BottomBar mainscreenBottombar;

  @NonNull
  public final FrameLayout mainscreenMainContentContainer;

  @NonNull
  public final FontTabLayout mainscreenTablayout;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout,
      @NonNull CoordinatorLayout appScreenCoordinatorlayout,
      @NonNull FrameLayout containerToolbar, @NonNull BottomBar mainscreenBottombar,
      @NonNull FrameLayout mainscreenMainContentContainer,
      @NonNull FontTabLayout mainscreenTablayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.appScreenCoordinatorlayout = appScreenCoordinatorlayout;
    this.containerToolbar = containerToolbar;
    this.mainscreenBottombar = mainscreenBottombar;
    this.mainscreenMainContentContainer = mainscreenMainContentContainer;
    this.mainscreenTablayout = mainscreenTablayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attaching, the parent must be non-null, since addView is called on it directly.
    // Inflation itself never attaches, so bind always receives the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // This cast sits between lookups but does not change id. If it throws a ClassCastException,
      // the failure is not reported as a missing view.
      CoordinatorLayout appScreenCoordinatorlayout = (CoordinatorLayout) rootView;

      id = R.id.container_toolbar;
      FrameLayout containerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (containerToolbar == null) {
        break missingId;
      }

      id = R.id.mainscreen_bottombar;
      BottomBar mainscreenBottombar = ViewBindings.findChildViewById(rootView, id);
      if (mainscreenBottombar == null) {
        break missingId;
      }

      id = R.id.mainscreen_main_content_container;
      FrameLayout mainscreenMainContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainscreenMainContentContainer == null) {
        break missingId;
      }

      id = R.id.mainscreen_tablayout;
      FontTabLayout mainscreenTablayout = ViewBindings.findChildViewById(rootView, id);
      if (mainscreenTablayout == null) {
        break missingId;
      }

      return new ActivityMainBinding((CoordinatorLayout) rootView, appBarLayout,
          appScreenCoordinatorlayout, containerToolbar, mainscreenBottombar,
          mainscreenMainContentContainer, mainscreenTablayout);
    }
    // id still holds the last id tried. For example, a layout lacking only mainscreen_tablayout
    // passes the four earlier checks, and the message names mainscreen_tablayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
