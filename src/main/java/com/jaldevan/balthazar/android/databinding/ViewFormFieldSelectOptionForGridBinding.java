/*
 * Binds the grid variant of a select option: it uses a different layout than the list row but the
 * same LinearLayout root type and the same three child IDs for image, subfields text and main
 * text, so both bindings expose identically named fields. inflate builds the layout detached,
 * optionally adds it to parent, then bind resolves the three IDs or throws a NullPointerException
 * naming the first one absent.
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

public final class ViewFormFieldSelectOptionForGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView formFieldSelectImageview;

  @NonNull
  public final TextView formFieldSelectSubfieldsTextview;

  @NonNull
  public final TextView formFieldSelectTextview;

  private ViewFormFieldSelectOptionForGridBinding(@NonNull LinearLayout rootView,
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
  public static ViewFormFieldSelectOptionForGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root has no parent and must be
    // added by the caller before it can be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormFieldSelectOptionForGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the view is added exactly once,
    // by the addView below.
    View root = inflater.inflate(R.layout.view_form_field_select_option_for_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormFieldSelectOptionForGridBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is assigned before each search, its value on leaving the block identifies which
    // view was not found; a missing subfields view, for example, yields a message ending in
    // id/form_field_select_subfields_textview.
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

      return new ViewFormFieldSelectOptionForGridBinding((LinearLayout) rootView,
          formFieldSelectImageview, formFieldSelectSubfieldsTextview, formFieldSelectTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
