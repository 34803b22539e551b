/*
 * Binds the activity_trophy_or_challenge_list layout to typed fields for its toolbar, title, two
 * radio buttons, fragment container and loader. Either inflate overload funnels into bind, and
 * bind may also be called on a root inflated elsewhere. bind checks the six ids in declaration
 * order and returns a binding only when every one resolves; otherwise it throws naming the first
 * absent id. The root stays private and is read through getRoot.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

/**
 * Binds activity_trophy_or_challenge_list: a LinearLayout root with 6 required views.
 */
public final class ActivityTrophyOrChallengeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final RadioButton btnChallenges;

  @NonNull
  public final RadioButton btnTrophy;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LoaderView progress;

  private ActivityTrophyOrChallengeListBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull RadioButton btnChallenges, @NonNull RadioButton btnTrophy,
      @NonNull FrameLayout fragmentContainer, @NonNull LoaderView progress) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.btnChallenges = btnChallenges;
    this.btnTrophy = btnTrophy;
    this.fragmentContainer = fragmentContainer;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrophyOrChallengeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, so the returned root has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrophyOrChallengeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, which keeps the returned view the new root.
    // When attachToParent is true the root is added here, and a null parent then fails with
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_trophy_or_challenge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrophyOrChallengeListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and each updates id first; the first null breaks out here,
    // skipping every later lookup. For example, if btn_trophy is absent, fragment_container and
    // progress are never searched and the message names btn_trophy.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.btn_challenges;
      RadioButton btnChallenges = ViewBindings.findChildViewById(rootView, id);
      if (btnChallenges == null) {
        break missingId;
      }

      id = R.id.btn_trophy;
      RadioButton btnTrophy = ViewBindings.findChildViewById(rootView, id);
      if (btnTrophy == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Constructed only after all six lookups succeed; the cast throws ClassCastException if the
      // supplied root is not a LinearLayout.
      return new ActivityTrophyOrChallengeListBinding((LinearLayout) rootView, activityToolbar,
          activityToolbarTitle, btnChallenges, btnTrophy, fragmentContainer, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
