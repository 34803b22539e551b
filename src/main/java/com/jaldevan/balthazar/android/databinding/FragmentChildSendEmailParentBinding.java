/*
 * Binds the fragment_child_send_email_parent layout: a LinearLayout root containing a validate
 * progress button, a themed email field, an error text, a loader, a scroll view, and a view kept
 * as a plain View. The inflate overloads create the root and pass it to bind, which can also wrap
 * a root inflated elsewhere. bind resolves the six ids in order and builds the binding only when
 * all are present; otherwise it throws naming the first absent id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

/**
 * Binds fragment_child_send_email_parent: a LinearLayout root with 6 required views.
 */
public final class FragmentChildSendEmailParentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final ThemedTextInputEditText editEmail;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final LoaderView progressBar;

  @NonNull
  public final ScrollView scrollview;

  /**
   * Typed only as View, so code needing a more specific type must cast it.
   */
  @NonNull
  public final View stubFamily;

  private FragmentChildSendEmailParentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomCircularProgressButton btnValidate, @NonNull ThemedTextInputEditText editEmail,
      @NonNull TextView formFieldTextError, @NonNull LoaderView progressBar,
      @NonNull ScrollView scrollview, @NonNull View stubFamily) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.editEmail = editEmail;
    this.formFieldTextError = formFieldTextError;
    this.progressBar = progressBar;
    this.scrollview = scrollview;
    this.stubFamily = stubFamily;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildSendEmailParentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without parent or attachment, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildSendEmailParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left out of the inflate call so the root, not parent, is returned. The root is
    // added below only on request, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_child_send_email_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildSendEmailParentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id on the view that was not found. For
    // example, if form_field_text_error is absent, progressBar, scrollview and stub_family are not
    // searched and the message names form_field_text_error.
    missingId: {
      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.edit_email;
      ThemedTextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.form_field_text_error;
      TextView formFieldTextError = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextError == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.stub_family;
      // Any view type satisfies this lookup, so only its absence can fail it.
      View stubFamily = ViewBindings.findChildViewById(rootView, id);
      if (stubFamily == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root, else it throws ClassCastException.
      return new FragmentChildSendEmailParentBinding((LinearLayout) rootView, btnValidate,
          editEmail, formFieldTextError, progressBar, scrollview, stubFamily);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
