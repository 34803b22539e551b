/*
 * Ties an inflated list layout to its LinearLayout root and four children: a header view, an error
 * view, a loader and a RecyclerView. The inflate overloads end in bind, which resolves each id
 * once and builds the instance only when all four are present. Otherwise it throws a
 * NullPointerException naming the first absent id.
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
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Binds fragment_simple_list_match_parent_with_header_logo: a LinearLayout root with 4 required views.
 */
public final class FragmentSimpleListMatchParentWithHeaderLogoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View headerLogo;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentSimpleListMatchParentWithHeaderLogoBinding(@NonNull LinearLayout rootView,
      @NonNull View headerLogo, @NonNull ErrorView listErrorview,
      @NonNull LoaderView listProgressbar, @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.headerLogo = headerLogo;
    this.listErrorview = listErrorview;
    this.listProgressbar = listProgressbar;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleListMatchParentWithHeaderLogoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so a container supplies no layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleListMatchParentWithHeaderLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent still supplies layout parameters and the returned view is
    // the layout root.
    View root = inflater.inflate(R.layout.fragment_simple_list_match_parent_with_header_logo, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws a NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleListMatchParentWithHeaderLogoBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block, leaving id set to the missing view and skipping
    // construction.
    missingId: {
      id = R.id.header_logo;
      View headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }

      id = R.id.list_errorview;
      ErrorView listErrorview = ViewBindings.findChildViewById(rootView, id);
      if (listErrorview == null) {
        break missingId;
      }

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

      // Reached only when all four views are found. The cast to LinearLayout throws
      // ClassCastException if the root has another type.
      return new FragmentSimpleListMatchParentWithHeaderLogoBinding((LinearLayout) rootView,
          headerLogo, listErrorview, listProgressbar, listRecyclerview);
    }
    // Example: with header_logo present but list_errorview absent, id holds R.id.list_errorview,
    // and getResourceName supplies its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
