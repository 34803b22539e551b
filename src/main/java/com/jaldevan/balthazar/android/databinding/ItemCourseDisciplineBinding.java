/*
 * Turns the item_course_discipline layout into a holder with a LinearLayout root, an ImageView, a
 * MediaImageView and two TextViews. inflate creates the view tree and hands it to bind, and only
 * bind resolves the children, checking backgound_image, item_course_discipline_icon_imageview,
 * item_course_discipline_title_textview and txt_corner_tag in that order. Any id not found ends
 * the checks and raises NullPointerException with that id's resource name, so a returned holder
 * never has a null field. The same ids and field types appear in ItemCircleDisciplineBinding; only
 * the inflated layout resource differs.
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
 * Binds item_course_discipline: a LinearLayout root with 4 required views.
 */
public final class ItemCourseDisciplineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgoundImage;

  @NonNull
  public final MediaImageView itemCourseDisciplineIconImageview;

  @NonNull
  public final TextView itemCourseDisciplineTitleTextview;

  @NonNull
  public final TextView txtCornerTag;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has
   * succeeded.
   */
  private ItemCourseDisciplineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backgoundImage, @NonNull MediaImageView itemCourseDisciplineIconImageview,
      @NonNull TextView itemCourseDisciplineTitleTextview, @NonNull TextView txtCornerTag) {
    this.rootView = rootView;
    this.backgoundImage = backgoundImage;
    this.itemCourseDisciplineIconImageview = itemCourseDisciplineIconImageview;
    this.itemCourseDisciplineTitleTextview = itemCourseDisciplineTitleTextview;
    this.txtCornerTag = txtCornerTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout parameters but leaves attaching to the branch below. That
    // branch calls addView on parent, so parent must be non-null there.
    View root = inflater.inflate(R.layout.item_course_discipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseDisciplineBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out skips the return; the lines after the block then read id, which holds whichever
    // lookup failed first.
    missingId: {
      id = R.id.backgound_image;
      ImageView backgoundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgoundImage == null) {
        break missingId;
      }

      id = R.id.item_course_discipline_icon_imageview;
      MediaImageView itemCourseDisciplineIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseDisciplineIconImageview == null) {
        break missingId;
      }

      id = R.id.item_course_discipline_title_textview;
      TextView itemCourseDisciplineTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseDisciplineTitleTextview == null) {
        break missingId;
      }

      id = R.id.txt_corner_tag;
      TextView txtCornerTag = ViewBindings.findChildViewById(rootView, id);
      if (txtCornerTag == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new ItemCourseDisciplineBinding((LinearLayout) rootView, backgoundImage,
          itemCourseDisciplineIconImageview, itemCourseDisciplineTitleTextview, txtCornerTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
