/*
 * Binds the item_library_shelf_box layout: a LinearLayout root with a RecyclerView and a TextView
 * found by id. inflate creates the tree and delegates to bind. bind resolves recycler_view_books
 * and then txt_title, and either builds the holder or throws NullPointerException naming the first
 * id not found. The holder only keeps references and sets nothing on the RecyclerView.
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
 * Binds item_library_shelf_box: a LinearLayout root with 2 required views.
 */
public final class ItemLibraryShelfBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by recycler_view_books beneath the root; bind never returns with this field null.
   */
  @NonNull
  public final RecyclerView recyclerViewBooks;

  @NonNull
  public final TextView txtTitle;

  private ItemLibraryShelfBoxBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewBooks, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.recyclerViewBooks = recyclerViewBooks;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibraryShelfBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibraryShelfBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false gives the root matching layout parameters while leaving
    // attachment to the addView call below.
    View root = inflater.inflate(R.layout.item_library_shelf_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibraryShelfBoxBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so a break reports the right one. With no
    // RecyclerView under that id in the tree, the message names recycler_view_books.
    missingId: {
      id = R.id.recycler_view_books;
      RecyclerView recyclerViewBooks = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBooks == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemLibraryShelfBoxBinding((LinearLayout) rootView, recyclerViewBooks, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
