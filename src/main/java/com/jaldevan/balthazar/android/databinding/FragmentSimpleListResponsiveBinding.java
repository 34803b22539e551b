/*
 * Binds a small list layout: a LinearLayout root with a loader and a RecyclerView found once by
 * id. Both inflate overloads end in bind. Bind builds the instance only when both views are
 * present and otherwise throws a NullPointerException naming the absent id.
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
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

/**
 * Binds fragment_simple_list_responsive: a LinearLayout root with 2 required views.
 */
public final class FragmentSimpleListResponsiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentSimpleListResponsiveBinding(@NonNull LinearLayout rootView,
      @NonNull LoaderView listProgressbar, @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.listProgressbar = listProgressbar;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleListResponsiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is attached nowhere and gets no layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleListResponsiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached here so the returned view is the layout root, even when the caller asked to
    // attach.
    View root = inflater.inflate(R.layout.fragment_simple_list_responsive, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleListResponsiveBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block, and id then names the missing view.
    missingId: {
      id = R.id.list_progressbar;
      LoaderView listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentSimpleListResponsiveBinding((LinearLayout) rootView, listProgressbar,
          listRecyclerview);
    }
    // Example: if list_progressbar is found but list_recyclerview is not, id equals
    // R.id.list_recyclerview, and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
