/*
 * Binds the dialog_edit_value layout under a ConstraintLayout root. The fields are a cancel
 * TextView, support and validate ThemedTextView buttons, a ThemedTextInputEditText input, a
 * FrameLayout named group, and subtitle and title TextViews. The inflate overloads inflate the
 * layout and pass its root to bind, which resolves all seven views in order. bind returns only
 * when every one is found and otherwise throws, naming the first missing id.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogEditValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnCancel is a plain TextView, while the other two buttons are ThemedTextView. bind uses the
   * same types, so changing a view's class in the layout means changing the field and its lookup
   * too.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ThemedTextView btnSupport;

  @NonNull
  public final ThemedTextView btnValidate;

  @NonNull
  public final ThemedTextInputEditText formFieldTextEdittext;

  @NonNull
  public final FrameLayout group;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTitle;

  private DialogEditValueBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull ThemedTextView btnSupport, @NonNull ThemedTextView btnValidate,
      @NonNull ThemedTextInputEditText formFieldTextEdittext, @NonNull FrameLayout group,
      @NonNull TextView txtSubtitle, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSupport = btnSupport;
    this.btnValidate = btnValidate;
    this.formFieldTextEdittext = formFieldTextEdittext;
    this.group = group;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditValueBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params come from a container and the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout root, which bind needs.
    // When attachToParent is true, the parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_edit_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditValueBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. On any null result the break skips the constructor, and id
    // still identifies the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_support;
      ThemedTextView btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      ThemedTextView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.form_field_text_edittext;
      // The input field must be a ThemedTextInputEditText; any other class under this id throws
      // ClassCastException on assignment.
      ThemedTextInputEditText formFieldTextEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextEdittext == null) {
        break missingId;
      }

      id = R.id.group;
      FrameLayout group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new DialogEditValueBinding((ConstraintLayout) rootView, btnCancel, btnSupport,
          btnValidate, formFieldTextEdittext, group, txtSubtitle, txtTitle);
    }
    // The resource name lets the error say, for example, which of txt_subtitle or txt_title was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
