/*
 * Gives typed access to the RecyclerView inside the item_trophies_group layout. inflate builds the
 * layout and calls bind. bind looks up recycler_view_trophies and returns it with the LinearLayout
 * root, or throws NullPointerException naming that ID when absent.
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
 * Binds item_trophies_group: a LinearLayout root with 1 required view.
 */
public final class ItemTrophiesGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewTrophies;

  private ItemTrophiesGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewTrophies) {
    this.rootView = rootView;
    this.recyclerViewTrophies = recyclerViewTrophies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrophiesGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrophiesGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the parent only a source of layout parameters.
    // addView attaches on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_trophies_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrophiesGroupBinding bind(@NonNull View rootView) {
    int id;
    // The only ID tried is R.id.recycler_view_trophies, so it is the one named if the lookup
    // breaks out. The labelled block mirrors the shape used for layouts with several views.
    missingId: {
      id = R.id.recycler_view_trophies;
      RecyclerView recyclerViewTrophies = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTrophies == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new ItemTrophiesGroupBinding((LinearLayout) rootView, recyclerViewTrophies);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
