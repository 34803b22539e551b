/*
 * Binds the nomadplus library layout: a subscribe TextView and a RecyclerView under a LinearLayout
 * root. inflate builds the tree and passes it to bind, which looks up btn_subscribe then
 * list_recyclerview and throws on the first one it cannot find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds fragment_nomadplus_library: a LinearLayout root with 2 required views.
 */
public final class FragmentNomadplusLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final RecyclerView listRecyclerview;

  /**
   * The box and box shelf bindings use the same two ids. Each binding inflates its own layout, but
   * its bind would accept any LinearLayout root holding both ids.
   */
  private FragmentNomadplusLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSubscribe, @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNomadplusLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached; when attachToParent is true the root is added to parent, which must then be
   * non-null.
   */
  @NonNull
  public static FragmentNomadplusLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_nomadplus_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNomadplusLibraryBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for reporting: if btn_subscribe is missing, the scan stops there and
    // list_recyclerview is never checked.
    missingId: {
      id = R.id.btn_subscribe;
      // The view at btn_subscribe must be a TextView or subclass, or the typed assignment throws
      // ClassCastException.
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the root of the layout.
      return new FragmentNomadplusLibraryBinding((LinearLayout) rootView, btnSubscribe,
          listRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
