/*
 * Binds a layout that holds a single RecyclerView under a LinearLayout root; bind succeeds only if
 * list_recyclerview is found, and both inflate overloads go through bind.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds fragment_list_only: a LinearLayout root with 1 required view.
 */
public final class FragmentListOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentListOnlyBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand when attachToParent is true, which then needs a
   * non-null parent.
   */
  @NonNull
  public static FragmentListOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListOnlyBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only id that can reach the exception is list_recyclerview, because
    // id is set just before the search.
    missingId: {
      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout.
      return new FragmentListOnlyBinding((LinearLayout) rootView, listRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
