/*
 * Binds the dialog_big_3options layout: three ThemedTextView buttons (cancel, don't-ask, ok), plus
 * message and title TextViews, under a LinearLayout root. inflate loads the layout and hands its
 * root to bind. bind resolves the five views in field order and either returns a binding with all
 * of them or throws naming the first absent one. The title here is a plain TextView, unlike the
 * ThemedTextView title of the dialog_big binding.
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

public final class DialogBig3optionsBinding implements ViewBinding {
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
  public final TextView txtTitle;

  private DialogBig3optionsBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedTextView btnCancel, @NonNull ThemedTextView btnDontask,
      @NonNull ThemedTextView btnOk, @NonNull TextView txtMessage, @NonNull TextView txtTitle) {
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
  public static DialogBig3optionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller is responsible for placing
    // getRoot in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBig3optionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that bind always receives the inflated layout root, not the
    // parent. If attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_big_3options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBig3optionsBinding bind(@NonNull View rootView) {
    // The label block makes each null check jump to the single error path below. Because id was
    // set just before the failed lookup, the error can name exactly which view is missing.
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
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if bind is handed a view of another
      // type.
      return new DialogBig3optionsBinding((LinearLayout) rootView, btnCancel, btnDontask, btnOk,
          txtMessage, txtTitle);
    }
    // Converts the numeric id to its resource name before building the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
