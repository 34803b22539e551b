/*
 * Maps the activity_partner_details layout, rooted in a LinearLayout, onto typed fields. inflate
 * loads the layout and passes the root to bind. bind resolves the toolbar, its title text view,
 * the app bar and the fragment container by id in that order, and builds the instance only once
 * all four exist. A missing view throws a NullPointerException carrying that view's resource name.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;

public final class ActivityPartnerDetailsBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; it is the exact view that bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitleTextview;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout partnerDetailsFragmentContainer;

  private ActivityPartnerDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitleTextview,
      @NonNull ThemedAppBarLayout appBarLayout,
      @NonNull FrameLayout partnerDetailsFragmentContainer) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitleTextview = activityToolbarTitleTextview;
    this.appBarLayout = appBarLayout;
    this.partnerDetailsFragmentContainer = partnerDetailsFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPartnerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the caller must place getRoot into a
    // window or parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPartnerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_partner_details, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is invoked on it
    // without a null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPartnerDetailsBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so a break leaves it naming the view that failed, and the
    // message below reports that view.
    int id;
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title_textview;
      TextView activityToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.partner_details_fragment_container;
      FrameLayout partnerDetailsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (partnerDetailsFragmentContainer == null) {
        break missingId;
      }

      return new ActivityPartnerDetailsBinding((LinearLayout) rootView, activityToolbar,
          activityToolbarTitleTextview, appBarLayout, partnerDetailsFragmentContainer);
    }
    // The fixed lookup order decides which id is reported: if both app_bar_layout and the fragment
    // container are missing, only app_bar_layout appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
