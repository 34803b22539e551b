/*
 * Gives typed access to the forgotten-password layout: three TextViews, an ImageView and a
 * TextInputEditText under a ScrollView root. Callers get an instance through inflate, which
 * inflates the layout, or through bind on an existing root. bind finds the five ids under the root
 * in order and throws a NullPointerException naming the first one that is absent.
 */
package com.jaldevan.balthazar.android.databinding;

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

import com.google.android.material.textfield.TextInputEditText;
import com.jaldevan.balthazar.android.R;

public final class FragmentForgottenPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final TextView formFieldTextLabel;

  @NonNull
  public final ImageView icon;

  /**
   * Declared as the Material TextInputEditText, so the view under txt_edit must be that class or a
   * subclass; any other class fails the typed assignment in bind with ClassCastException.
   */
  @NonNull
  public final TextInputEditText txtEdit;

  @NonNull
  public final TextView txtMessage;

  private FragmentForgottenPasswordBinding(@NonNull ScrollView rootView,
      @NonNull TextView formFieldTextError, @NonNull TextView formFieldTextLabel,
      @NonNull ImageView icon, @NonNull TextInputEditText txtEdit, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.formFieldTextError = formFieldTextError;
    this.formFieldTextLabel = formFieldTextLabel;
    this.icon = icon;
    this.txtEdit = txtEdit;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgottenPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgottenPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the branch after this call adds it to parent, which
    // therefore must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_forgotten_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgottenPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block on a null lookup skips the constructor call and leaves id holding
    // the id of the missing view.
    missingId: {
      id = R.id.form_field_text_error;
      TextView formFieldTextError = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextError == null) {
        break missingId;
      }

      id = R.id.form_field_text_label;
      TextView formFieldTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextLabel == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_edit;
      TextInputEditText txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws ClassCastException.
      return new FragmentForgottenPasswordBinding((ScrollView) rootView, formFieldTextError,
          formFieldTextLabel, icon, txtEdit, txtMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with icon missing, the two text lookups succeed, the break happens at icon, and
    // txt_edit and txt_message are never searched for.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
