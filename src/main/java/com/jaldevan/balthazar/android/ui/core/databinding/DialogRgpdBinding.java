/*
 * Binds the dialog_rgpd layout, whose root is a ScrollView. It holds nine child views: an
 * ImageView cancel control, a ThemedButtonView ok button, two divider Views, an icon ImageView,
 * three message TextViews and a title TextView. inflate loads the layout and forwards its root to
 * bind. bind finds each view by id in field order and either builds the binding or throws, naming
 * the first id it could not resolve.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class DialogRgpdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ThemedButtonView btnOk;

  /**
   * Both dividers are typed as plain View, so any view class in the layout satisfies these
   * lookups.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtMessage1;

  @NonNull
  public final TextView txtMessage3;

  @NonNull
  public final TextView txtTitle;

  private DialogRgpdBinding(@NonNull ScrollView rootView, @NonNull ImageView btnCancel,
      @NonNull ThemedButtonView btnOk, @NonNull View divider, @NonNull View divider2,
      @NonNull ImageView icon, @NonNull TextView txtMessage, @NonNull TextView txtMessage1,
      @NonNull TextView txtMessage3, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.divider = divider;
    this.divider2 = divider2;
    this.icon = icon;
    this.txtMessage = txtMessage;
    this.txtMessage1 = txtMessage1;
    this.txtMessage3 = txtMessage3;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRgpdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the returned root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRgpdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated ScrollView itself comes back and can be handed to
    // bind. Attaching is done manually, and it throws if attachToParent is true with a null
    // parent.
    View root = inflater.inflate(R.layout.dialog_rgpd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRgpdBinding bind(@NonNull View rootView) {
    // Set before every lookup so the failure path knows which view was missing. Lookups run
    // cancel, ok, the two dividers, icon, the messages and then the title, and the first missing
    // view in that order is the one reported.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      ThemedButtonView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // There is no txt_message2 lookup; txt_message, txt_message1 and txt_message3 are the only
      // message views bound.
      id = R.id.txt_message1;
      TextView txtMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage1 == null) {
        break missingId;
      }

      id = R.id.txt_message3;
      TextView txtMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage3 == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ScrollView, or it throws
      // ClassCastException.
      return new DialogRgpdBinding((ScrollView) rootView, btnCancel, btnOk, divider, divider2,
          icon, txtMessage, txtMessage1, txtMessage3, txtTitle);
    }
    // Builds the NullPointerException message from the missing view's resource name rather than
    // its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
