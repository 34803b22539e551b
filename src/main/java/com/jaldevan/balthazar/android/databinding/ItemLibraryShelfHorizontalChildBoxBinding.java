/*
 * Turns the item_library_shelf_horizontal_child_box layout into a holder for its LinearLayout
 * root, a MediaImageView and a TextView. inflate builds the tree and hands it to bind. bind finds
 * backgound_image and then txt_title, returning a holder only when both exist. A missing child
 * ends bind with a NullPointerException that names its id.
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
 * Binds item_library_shelf_horizontal_child_box: a LinearLayout root with 2 required views.
 */
public final class ItemLibraryShelfHorizontalChildBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ItemInterdisciplineBinding binds backgound_image as a plain ImageView, but here the same id is
   * taken as a MediaImageView. A view of another type under that id throws ClassCastException when
   * bind assigns it.
   */
  @NonNull
  public final MediaImageView backgoundImage;

  @NonNull
  public final TextView txtTitle;

  private ItemLibraryShelfHorizontalChildBoxBinding(@NonNull LinearLayout rootView,
      @NonNull MediaImageView backgoundImage, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.backgoundImage = backgoundImage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibraryShelfHorizontalChildBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibraryShelfHorizontalChildBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters; the root joins parent only via addView below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_library_shelf_horizontal_child_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibraryShelfHorizontalChildBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgound_image;
      MediaImageView backgoundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgoundImage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemLibraryShelfHorizontalChildBoxBinding((LinearLayout) rootView, backgoundImage,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
