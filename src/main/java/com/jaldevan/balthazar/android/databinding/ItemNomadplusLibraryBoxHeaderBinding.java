/*
 * Gives typed access to the icon MediaImageView and the description and title TextViews of the
 * item_nomadplus_library_box_header layout. inflate creates the tree and defers to bind. bind
 * walks icon, txt_description and txt_title in order. It throws a NullPointerException carrying
 * the resource name of the first absent one; otherwise it returns a holder with final references
 * to the three views and the LinearLayout root.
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

/**
 * Binds item_nomadplus_library_box_header: a LinearLayout root with 3 required views.
 */
public final class ItemNomadplusLibraryBoxHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private ItemNomadplusLibraryBoxHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MediaImageView icon, @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNomadplusLibraryBoxHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater uses the parent only to generate layout parameters.
    // The view is attached by addView below only when attachToParent is true, and that case
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_nomadplus_library_box_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every search, so when a lookup returns null and breaks out, the message
    // after the block names that view. For example, if icon is absent, the message names R.id.icon
    // and the two TextViews are never looked up.
    missingId: {
      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Every lookup succeeded. The cast to LinearLayout throws ClassCastException for a root of
      // another type.
      return new ItemNomadplusLibraryBoxHeaderBinding((LinearLayout) rootView, icon, txtDescription,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
