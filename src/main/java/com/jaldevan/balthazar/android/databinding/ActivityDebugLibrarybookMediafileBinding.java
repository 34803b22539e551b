/*
 * Binds the activity_debug_librarybook_mediafile layout, whose root is a ConstraintLayout, to its
 * ListView and ProgressBar. bind looks up library_list and then progressBar. Both are required,
 * and the first one missing ends binding with a NullPointerException that carries its resource
 * name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityDebugLibrarybookMediafileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView libraryList;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityDebugLibrarybookMediafileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView libraryList, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.libraryList = libraryList;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugLibrarybookMediafileBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree without parent layout params; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugLibrarybookMediafileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below attaches the root when asked, and
    // that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_debug_librarybook_mediafile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugLibrarybookMediafileBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress. If library_list is found but progressBar is not, the
    // exception message names progressBar.
    missingId: {
      id = R.id.library_list;
      ListView libraryList = ViewBindings.findChildViewById(rootView, id);
      if (libraryList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ActivityDebugLibrarybookMediafileBinding((ConstraintLayout) rootView, libraryList,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
