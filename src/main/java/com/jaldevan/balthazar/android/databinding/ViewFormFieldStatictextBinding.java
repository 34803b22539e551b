/*
 * Binds a static-text form field by inflating its layout directly into a required parent and
 * binding against that parent, which then serves as the root; bind needs one TextView with the ID
 * form_field_statictext_textview.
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

public final class ViewFormFieldStatictextBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever view was passed in, with no cast applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView formFieldStatictextTextview;

  private ViewFormFieldStatictextBinding(@NonNull View rootView,
      @NonNull TextView formFieldStatictextTextview) {
    this.rootView = rootView;
    this.formFieldStatictextTextview = formFieldStatictextTextview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldStatictextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Null is rejected up front since the views must go into an existing parent and bind searches
    // that parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_form_field_statictext, parent);
    // Binds parent itself rather than a separate layout root, so the text view is looked up among
    // parent's descendants.
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldStatictextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.form_field_statictext_textview;
      TextView formFieldStatictextTextview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldStatictextTextview == null) {
        break missingId;
      }

      return new ViewFormFieldStatictextBinding(rootView, formFieldStatictextTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
