/*
 * Gives typed access to the background ImageView and the message TextView of the item_list_footer
 * layout. inflate creates the view tree and hands it to bind. bind resolves backgound_image and
 * then txt_message. It returns a holder only when both exist; otherwise it throws
 * NullPointerException with the resource name of the missing ID.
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

/**
 * Binds item_list_footer: a LinearLayout root with 2 required views.
 */
public final class ItemListFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgoundImage;

  @NonNull
  public final TextView txtMessage;

  private ItemListFooterBinding(@NonNull LinearLayout rootView, @NonNull ImageView backgoundImage,
      @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.backgoundImage = backgoundImage;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout parameters for
    // that parent without adding the view. The addView call below then attaches it only on
    // request, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListFooterBinding bind(@NonNull View rootView) {
    int id;
    // The lookups share one id variable, and each sets it before searching. The throw after the
    // block can then report whichever lookup broke out first: if txt_message is absent, its
    // resource name appears in the message.
    missingId: {
      id = R.id.backgound_image;
      ImageView backgoundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgoundImage == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The root must be a LinearLayout or the cast
      // fails.
      return new ItemListFooterBinding((LinearLayout) rootView, backgoundImage, txtMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
