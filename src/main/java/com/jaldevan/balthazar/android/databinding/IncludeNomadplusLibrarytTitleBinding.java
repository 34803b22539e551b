/*
 * Gives typed access to the include_nomadplus_libraryt_title layout: a LinearLayout root holding
 * one TextView with the id txt_library_header_title. inflate turns the layout into a tree and
 * sends it through bind. bind finds the TextView and builds the holder, or throws
 * NullPointerException naming the id when it is absent.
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
 * Binds include_nomadplus_libraryt_title: a LinearLayout root with 1 required view.
 */
public final class IncludeNomadplusLibrarytTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null in every instance, since bind returns a holder only after this lookup succeeds.
   */
  @NonNull
  public final TextView txtLibraryHeaderTitle;

  private IncludeNomadplusLibrarytTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtLibraryHeaderTitle) {
    this.rootView = rootView;
    this.txtLibraryHeaderTitle = txtLibraryHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNomadplusLibrarytTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNomadplusLibrarytTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root parent-based layout parameters without attaching
    // it; the attach step follows only if attachToParent asks for it.
    View root = inflater.inflate(R.layout.include_nomadplus_libraryt_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNomadplusLibrarytTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_library_header_title;
      TextView txtLibraryHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtLibraryHeaderTitle == null) {
        break missingId;
      }

      return new IncludeNomadplusLibrarytTitleBinding((LinearLayout) rootView,
          txtLibraryHeaderTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
