/*
 * Binds a phone-number form field: inflate adds the layout's views straight into a required parent
 * and then binds against that parent, so the parent becomes the binding's root. bind looks up four
 * child views by ID in a fixed order and keeps them as public final fields, or throws a
 * NullPointerException naming the first ID it cannot find.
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

public final class ViewFormFieldPhoneBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, not a view made from the layout, so getRoot returns
   * that parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedTextInputEditText formFieldPhoneCountryIndicatorEdittext;

  @NonNull
  public final ThemedTextInputEditText formFieldPhoneEdittext;

  @NonNull
  public final TextView formFieldPhoneLabelTextview;

  @NonNull
  public final TextView formFieldTextError;

  private ViewFormFieldPhoneBinding(@NonNull View rootView,
      @NonNull ThemedTextInputEditText formFieldPhoneCountryIndicatorEdittext,
      @NonNull ThemedTextInputEditText formFieldPhoneEdittext,
      @NonNull TextView formFieldPhoneLabelTextview, @NonNull TextView formFieldTextError) {
    this.rootView = rootView;
    this.formFieldPhoneCountryIndicatorEdittext = formFieldPhoneCountryIndicatorEdittext;
    this.formFieldPhoneEdittext = formFieldPhoneEdittext;
    this.formFieldPhoneLabelTextview = formFieldPhoneLabelTextview;
    this.formFieldTextError = formFieldTextError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // A parent is required since the views are added into it and bind then searches it; null fails
    // here before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent itself, so no addView follows.
    inflater.inflate(R.layout.view_form_field_phone, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID before the lookup, so breaking out on a null result leaves id naming
    // the missing view and skips the later lookups.
    missingId: {
      id = R.id.form_field_phone_country_indicator_edittext;
      ThemedTextInputEditText formFieldPhoneCountryIndicatorEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldPhoneCountryIndicatorEdittext == null) {
        break missingId;
      }

      id = R.id.form_field_phone_edittext;
      ThemedTextInputEditText formFieldPhoneEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldPhoneEdittext == null) {
        break missingId;
      }

      id = R.id.form_field_phone_label_textview;
      TextView formFieldPhoneLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldPhoneLabelTextview == null) {
        break missingId;
      }

      id = R.id.form_field_text_error;
      TextView formFieldTextError = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextError == null) {
        break missingId;
      }

      return new ViewFormFieldPhoneBinding(rootView, formFieldPhoneCountryIndicatorEdittext,
          formFieldPhoneEdittext, formFieldPhoneLabelTextview, formFieldTextError);
    }
    // For example, if form_field_phone_edittext is absent, id still holds that ID and the message
    // ends with a name like id/form_field_phone_edittext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
