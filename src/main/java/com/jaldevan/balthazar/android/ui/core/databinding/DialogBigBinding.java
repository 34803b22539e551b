/*
 * Binds the dialog_big layout to typed fields: cancel, don't-ask and ok buttons and a title (all
 * ThemedTextView), plus a message TextView, under a LinearLayout root. Either inflate overload
 * inflates the layout and passes the root to bind. bind looks up the five views in a fixed order
 * and throws a NullPointerException naming the first one it cannot find.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedTextView btnCancel;

  @NonNull
  public final ThemedTextView btnDontask;

  @NonNull
  public final ThemedTextView btnOk;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final ThemedTextView txtTitle;

  private DialogBigBinding(@NonNull LinearLayout rootView, @NonNull ThemedTextView btnCancel,
      @NonNull ThemedTextView btnDontask, @NonNull ThemedTextView btnOk,
      @NonNull TextView txtMessage, @NonNull ThemedTextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDontask = btnDontask;
    this.btnOk = btnOk;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBigBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form yields a detached root with no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params here; attaching happens below, and only when
    // requested. A null parent together with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBigBinding bind(@NonNull View rootView) {
    // Each step stores the id before searching, so the code after the labelled block reports the
    // lookup that failed. The order cancel, don't-ask, ok, message, title decides which id is
    // named when several are missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      ThemedTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_dontask;
      ThemedTextView btnDontask = ViewBindings.findChildViewById(rootView, id);
      if (btnDontask == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      ThemedTextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      // The title is looked up as a ThemedTextView. If the layout declares a different class under
      // txt_title, the assignment throws ClassCastException.
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogBigBinding((LinearLayout) rootView, btnCancel, btnDontask, btnOk, txtMessage,
          txtTitle);
    }
    // The message carries the resource name of the missing view rather than its int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
