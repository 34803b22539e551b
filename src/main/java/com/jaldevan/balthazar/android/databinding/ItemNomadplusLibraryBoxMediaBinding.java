/*
 * Gives typed access to the single MediaImageView of the item_nomadplus_library_box_media layout.
 * inflate creates the tree and passes it to bind. bind looks up image and wraps it with the
 * LinearLayout root, or throws NullPointerException naming R.id.image when it is absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

/**
 * Binds item_nomadplus_library_box_media: a LinearLayout root with 1 required view.
 */
public final class ItemNomadplusLibraryBoxMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaImageView image;

  private ItemNomadplusLibraryBoxMediaBinding(@NonNull LinearLayout rootView,
      @NonNull MediaImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNomadplusLibraryBoxMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only provides layout parameters. The separate addView
    // attaches on request and needs a non-null parent when it does.
    View root = inflater.inflate(R.layout.item_nomadplus_library_box_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxMediaBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the only value id can hold at the throw is R.id.image. The labelled block
    // keeps the same error path shape as the bindings with several views.
    missingId: {
      id = R.id.image;
      MediaImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new ItemNomadplusLibraryBoxMediaBinding((LinearLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
