/*
 * Gives typed access to the views of the activity_event layout, so callers use fields instead of
 * repeated id lookups. Both inflate methods build the layout and pass its root to bind. Bind finds
 * five required children by id and hands them, with the root, to the private constructor. The
 * coordinator field and the root are one object, because bind fills both from a single cast. A
 * missing child makes bind throw a NullPointerException naming that id, so a binding is only built
 * when every field is set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class ActivityEventBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires the layout's outermost view to be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the same instance as rootView, not a nested child, because bind takes both from one
   * cast of the root.
   */
  @NonNull
  public final CoordinatorLayout appScreenCoordinatorlayout;

  @NonNull
  public final ErrorView eventDetailsErrorview;

  @NonNull
  public final FrameLayout eventDetailsFragmentContainer;

  @NonNull
  public final Toolbar eventToolbar;

  @NonNull
  public final TextView eventToolbarEventDateTextview;

  @NonNull
  public final TextView eventToolbarEventTitleTextview;

  private ActivityEventBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout appScreenCoordinatorlayout,
      @NonNull ErrorView eventDetailsErrorview,
      @NonNull FrameLayout eventDetailsFragmentContainer, @NonNull Toolbar eventToolbar,
      @NonNull TextView eventToolbarEventDateTextview,
      @NonNull TextView eventToolbarEventTitleTextview) {
    this.rootView = rootView;
    this.appScreenCoordinatorlayout = appScreenCoordinatorlayout;
    this.eventDetailsErrorview = eventDetailsErrorview;
    this.eventDetailsFragmentContainer = eventDetailsFragmentContainer;
    this.eventToolbar = eventToolbar;
    this.eventToolbarEventDateTextview = eventToolbarEventDateTextview;
    this.eventToolbarEventTitleTextview = eventToolbarEventTitleTextview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it. False keeps the
    // call returning the root rather than the parent; attaching is done separately just below.
    View root = inflater.inflate(R.layout.activity_event, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than the missing-id message.
      CoordinatorLayout appScreenCoordinatorlayout = (CoordinatorLayout) rootView;

      id = R.id.event_details_errorview;
      ErrorView eventDetailsErrorview = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailsErrorview == null) {
        break missingId;
      }

      id = R.id.event_details_fragment_container;
      FrameLayout eventDetailsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.event_toolbar;
      Toolbar eventToolbar = ViewBindings.findChildViewById(rootView, id);
      if (eventToolbar == null) {
        break missingId;
      }

      id = R.id.event_toolbar_event_date_textview;
      TextView eventToolbarEventDateTextview = ViewBindings.findChildViewById(rootView, id);
      if (eventToolbarEventDateTextview == null) {
        break missingId;
      }

      id = R.id.event_toolbar_event_title_textview;
      TextView eventToolbarEventTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (eventToolbarEventTitleTextview == null) {
        break missingId;
      }

      return new ActivityEventBinding((CoordinatorLayout) rootView, appScreenCoordinatorlayout,
          eventDetailsErrorview, eventDetailsFragmentContainer, eventToolbar,
          eventToolbarEventDateTextview, eventToolbarEventTitleTextview);
    }
    // If event_toolbar is absent, id still holds R.id.event_toolbar when the block is left, and
    // the message ends with its full name in package:id/event_toolbar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
