/*
 * Wraps the user edit layout: a validation button, a profiling form, a user icon, an error view
 * and a loader, each exposed as a public final field. inflate creates the tree and delegates to
 * bind. bind resolves the five children in order and either returns the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormView;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Binds fragment_edit_user: a LinearLayout root with 5 required views.
 */
public final class FragmentEditUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout must put a CustomCircularProgressButton, or a subclass, at btn_validate. The typed
   * assignment in bind fails with ClassCastException for any other view class.
   */
  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final ProfilingFormView formview;

  @NonNull
  public final ImageView iconUser;

  @NonNull
  public final ErrorView signupErrorview;

  @NonNull
  public final LoaderView signupProgressbar;

  /**
   * Only bind calls this, after every lookup has succeeded, so each public field is non-null for
   * the life of the object.
   */
  private FragmentEditUserBinding(@NonNull LinearLayout rootView,
      @NonNull CustomCircularProgressButton btnValidate, @NonNull ProfilingFormView formview,
      @NonNull ImageView iconUser, @NonNull ErrorView signupErrorview,
      @NonNull LoaderView signupProgressbar) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.formview = formview;
    this.iconUser = iconUser;
    this.signupErrorview = signupErrorview;
    this.signupProgressbar = signupProgressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached, with parent used only for layout params, and attached by
   * addView afterwards if requested. Attaching needs a non-null parent.
   */
  @NonNull
  public static FragmentEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditUserBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked as btn_validate, formview, icon_user, signup_errorview,
    // signup_progressbar. If icon_user and signup_errorview are both missing, id still holds
    // icon_user at the break, so the exception names icon_user only.
    missingId: {
      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.formview;
      ProfilingFormView formview = ViewBindings.findChildViewById(rootView, id);
      if (formview == null) {
        break missingId;
      }

      id = R.id.icon_user;
      ImageView iconUser = ViewBindings.findChildViewById(rootView, id);
      if (iconUser == null) {
        break missingId;
      }

      id = R.id.signup_errorview;
      ErrorView signupErrorview = ViewBindings.findChildViewById(rootView, id);
      if (signupErrorview == null) {
        break missingId;
      }

      id = R.id.signup_progressbar;
      LoaderView signupProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (signupProgressbar == null) {
        break missingId;
      }

      // Arguments are positional and must follow the constructor's parameter order. The cast
      // requires the layout root to be a LinearLayout.
      return new FragmentEditUserBinding((LinearLayout) rootView, btnValidate, formview, iconUser,
          signupErrorview, signupProgressbar);
    }
    // Reached only through a break, with id set to the failed lookup; getResourceName gives its
    // full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
