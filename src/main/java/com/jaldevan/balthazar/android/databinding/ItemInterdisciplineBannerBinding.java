/*
 * Binds the item_interdiscipline_banner layout into a holder for a LinearLayout root, an
 * ImageView, a MediaImageView and a TextView. inflate creates the tree and delegates to bind,
 * which looks up backgound_image, icon and txt_title in order and stops at the first one absent.
 * Only a complete set of views yields a holder. A gap produces a NullPointerException whose
 * message carries the absent id's resource name.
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
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

/**
 * Binds item_interdiscipline_banner: a LinearLayout root with 3 required views.
 */
public final class ItemInterdisciplineBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgoundImage;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtTitle;

  private ItemInterdisciplineBannerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backgoundImage, @NonNull MediaImageView icon, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.backgoundImage = backgoundImage;
    this.icon = icon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInterdisciplineBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInterdisciplineBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout parameters, not attachment. addView below attaches only when
    // asked and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_interdiscipline_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInterdisciplineBannerBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break to one shared error path, with id recording
    // which lookup failed.
    missingId: {
      id = R.id.backgound_image;
      ImageView backgoundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgoundImage == null) {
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

      // The cast to LinearLayout throws ClassCastException for any other root type.
      return new ItemInterdisciplineBannerBinding((LinearLayout) rootView, backgoundImage, icon,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
