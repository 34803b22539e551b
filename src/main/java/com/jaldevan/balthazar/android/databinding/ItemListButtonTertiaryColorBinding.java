/*
 * Gives typed access to the background ImageView and the TextView of the
 * item_list_button_tertiary_color layout, so callers do not repeat ID lookups. Both inflate
 * overloads build the view tree and pass it to bind. bind looks up each child ID in turn. It then
 * either builds the immutable holder or throws, naming the first ID it could not find. bind can
 * also be called on a view that is already inflated.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds item_list_button_tertiary_color: a LinearLayout root with 2 required views.
 */
public final class ItemListButtonTertiaryColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgoundImage;

  @NonNull
  public final TextView button;

  private ItemListButtonTertiaryColorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backgoundImage, @NonNull TextView button) {
    this.rootView = rootView;
    this.backgoundImage = backgoundImage;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListButtonTertiaryColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListButtonTertiaryColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout parameters and attaching
    // happens below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_list_button_tertiary_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListButtonTertiaryColorBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so a break lets the code after the block name exactly
    // that view. For example, if backgound_image is found but button is not, the message carries
    // the resource name of R.id.button.
    missingId: {
      id = R.id.backgound_image;
      ImageView backgoundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgoundImage == null) {
        break missingId;
      }

      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ItemListButtonTertiaryColorBinding((LinearLayout) rootView, backgoundImage,
          button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
