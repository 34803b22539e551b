/*
 * Holds typed references to the item_course_post_list layout: a LinearLayout root with two
 * TextViews, txt_chapter and txt_title. inflate inflates the layout and forwards the root to bind.
 * bind resolves both ids in that order and either builds the holder or throws NullPointerException
 * naming the first id it could not find.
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

/**
 * Binds item_course_post_list: a LinearLayout root with 2 required views.
 */
public final class ItemCoursePostListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtChapter;

  @NonNull
  public final TextView txtTitle;

  private ItemCoursePostListBinding(@NonNull LinearLayout rootView, @NonNull TextView txtChapter,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtChapter = txtChapter;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoursePostListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoursePostListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; attachment, if requested, happens through
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_course_post_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoursePostListBinding bind(@NonNull View rootView) {
    int id;
    // If txt_chapter is found but txt_title is not, id already holds txt_title when the break
    // lands, so the message names txt_title.
    missingId: {
      id = R.id.txt_chapter;
      TextView txtChapter = ViewBindings.findChildViewById(rootView, id);
      if (txtChapter == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemCoursePostListBinding((LinearLayout) rootView, txtChapter, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
