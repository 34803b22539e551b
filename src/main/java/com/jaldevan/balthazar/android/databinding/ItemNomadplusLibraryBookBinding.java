/*
 * Gives typed access to the MediaImageView and the two TextViews of the
 * item_nomadplus_library_book layout. The inflate overloads create the layout and delegate to
 * bind. bind searches for image, txt_description and txt_title in that order under the given root.
 * It stops at the first absent view, reports that view by resource name in a NullPointerException,
 * and otherwise returns a holder whose fields stay fixed.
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
 * Binds item_nomadplus_library_book: a LinearLayout root with 3 required views.
 */
public final class ItemNomadplusLibraryBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaImageView image;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private ItemNomadplusLibraryBookBinding(@NonNull LinearLayout rootView,
      @NonNull MediaImageView image, @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.image = image;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNomadplusLibraryBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNomadplusLibraryBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here, because attachToRoot is false. Attaching
    // is left to addView below, so a null parent is acceptable only while attachToParent is false.
    View root = inflater.inflate(R.layout.item_nomadplus_library_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNomadplusLibraryBookBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id before searching, and a null result breaks to the shared
    // error path. For example, with image and txt_description present but txt_title missing, id
    // equals R.id.txt_title when the throw runs.
    missingId: {
      id = R.id.image;
      MediaImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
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

      // All three views were found. The root is cast to LinearLayout, so binding a root of another
      // type throws ClassCastException.
      return new ItemNomadplusLibraryBookBinding((LinearLayout) rootView, image, txtDescription,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
