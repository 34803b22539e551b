/*
 * Binds a text-input form field made of a ThemedTextInputEditText, an error TextView and a label
 * TextView. inflate places the layout inside a required parent and binds that parent, so getRoot
 * returns the parent. bind checks the three IDs in order and throws a NullPointerException naming
 * the first one absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText;

public final class ViewFormFieldTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Unlike the select field's TextView under the same ID, the input here is a
   * ThemedTextInputEditText.
   */
  @NonNull
  public final ThemedTextInputEditText formFieldTextEdittext;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final TextView formFieldTextLabel;

  private ViewFormFieldTextBinding(@NonNull View rootView,
      @NonNull ThemedTextInputEditText formFieldTextEdittext,
      @NonNull TextView formFieldTextError, @NonNull TextView formFieldTextLabel) {
    this.rootView = rootView;
    this.formFieldTextEdittext = formFieldTextEdittext;
    this.formFieldTextError = formFieldTextError;
    this.formFieldTextLabel = formFieldTextLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // A null parent is refused because the layout would have nowhere to be added and nothing to
    // bind against.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate overload attaches to parent, so its return value is not needed and parent is
    // bound instead.
    inflater.inflate(R.layout.view_form_field_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: with the input and error present but form_field_text_label missing, the first two
    // lookups pass, id is set to the label ID, and the break reports that name.
    missingId: {
      id = R.id.form_field_text_edittext;
      ThemedTextInputEditText formFieldTextEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextEdittext == null) {
        break missingId;
      }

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

      return new ViewFormFieldTextBinding(rootView, formFieldTextEdittext, formFieldTextError,
          formFieldTextLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
