/*
 * Binds the item_challenge layout into a holder for its LinearLayout root and three children: a
 * ChallengeMemberProgressionView, a MediaImageView and a TextView. inflate creates the tree and
 * delegates to bind, which looks the children up in a fixed order and stops at the first one it
 * cannot find. A holder comes back only when all three lookups succeed. Otherwise a
 * NullPointerException carries the resource name of the failing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView;

/**
 * Binds item_challenge: a LinearLayout root with 3 required views.
 */
public final class ItemChallengeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChallengeMemberProgressionView groupProgression;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtTitle;

  private ItemChallengeBinding(@NonNull LinearLayout rootView,
      @NonNull ChallengeMemberProgressionView groupProgression, @NonNull MediaImageView icon,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.groupProgression = groupProgression;
    this.icon = icon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. With attachToParent true, parent must not be
    // null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChallengeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order group_progression, icon, txt_title. If icon is the first absent
    // view, txt_title is never searched and the exception names icon.
    missingId: {
      id = R.id.group_progression;
      ChallengeMemberProgressionView groupProgression = ViewBindings.findChildViewById(rootView, id);
      if (groupProgression == null) {
        break missingId;
      }

      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemChallengeBinding((LinearLayout) rootView, groupProgression, icon, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
