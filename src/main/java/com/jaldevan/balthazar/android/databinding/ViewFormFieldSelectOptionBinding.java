/*
 * Binds one option row of a select field: a LinearLayout root holding an image, a subfields text
 * view and a main text view. inflate builds the row detached, adds it to parent only when asked,
 * and hands the row to bind. bind looks the three children up by ID in order and fails with a
 * NullPointerException naming the first missing one.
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

public final class ViewFormFieldSelectOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView formFieldSelectImageview;

  @NonNull
  public final TextView formFieldSelectSubfieldsTextview;

  @NonNull
  public final TextView formFieldSelectTextview;

  private ViewFormFieldSelectOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView formFieldSelectImageview,
      @NonNull TextView formFieldSelectSubfieldsTextview,
      @NonNull TextView formFieldSelectTextview) {
    this.rootView = rootView;
    this.formFieldSelectImageview = formFieldSelectImageview;
    this.formFieldSelectSubfieldsTextview = formFieldSelectSubfieldsTextview;
    this.formFieldSelectTextview = formFieldSelectTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldSelectOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormFieldSelectOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is always inflated detached, so parent only supplies layout parameters here and the
    // optional addView below is the sole attach step; attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.view_form_field_select_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormFieldSelectOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order matters for errors: if both the image and the main text view are missing, id is left
    // at form_field_select_imageview and only that name is reported.
    missingId: {
      id = R.id.form_field_select_imageview;
      ImageView formFieldSelectImageview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldSelectImageview == null) {
        break missingId;
      }

      id = R.id.form_field_select_subfields_textview;
      TextView formFieldSelectSubfieldsTextview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldSelectSubfieldsTextview == null) {
        break missingId;
      }

      id = R.id.form_field_select_textview;
      TextView formFieldSelectTextview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldSelectTextview == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new ViewFormFieldSelectOptionBinding((LinearLayout) rootView, formFieldSelectImageview,
          formFieldSelectSubfieldsTextview, formFieldSelectTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
