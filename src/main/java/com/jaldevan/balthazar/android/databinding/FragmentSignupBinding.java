/*
 * Binds one inflated layout to four typed child references (a progress button, an error view, a
 * form view and a loader) plus its LinearLayout root. The inflate overloads feed bind, which
 * resolves each id once in field order and constructs the instance only when none is missing. A
 * missing id ends in a NullPointerException carrying its resource name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binds fragment_signup: a LinearLayout root with 4 required views.
 */
public final class FragmentSignupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCircularProgressButton btnValidateSignup;

  @NonNull
  public final ErrorView signupErrorview;

  @NonNull
  public final ProfilingFormView signupFormview;

  @NonNull
  public final LoaderView signupProgressbar;

  private FragmentSignupBinding(@NonNull LinearLayout rootView,
      @NonNull CustomCircularProgressButton btnValidateSignup, @NonNull ErrorView signupErrorview,
      @NonNull ProfilingFormView signupFormview, @NonNull LoaderView signupProgressbar) {
    this.rootView = rootView;
    this.btnValidateSignup = btnValidateSignup;
    this.signupErrorview = signupErrorview;
    this.signupFormview = signupFormview;
    this.signupProgressbar = signupProgressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is fixed whatever the caller asked for. Attaching happens below, keeping the
    // value passed to bind the layout root.
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or a NullPointerException is
      // thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks past the return, and id is left naming the absent view for the error
    // below.
    missingId: {
      // Lookups run in field order, so when several views are absent the button is the one
      // reported.
      id = R.id.btn_validate_signup;
      CustomCircularProgressButton btnValidateSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnValidateSignup == null) {
        break missingId;
      }

      id = R.id.signup_errorview;
      ErrorView signupErrorview = ViewBindings.findChildViewById(rootView, id);
      if (signupErrorview == null) {
        break missingId;
      }

      id = R.id.signup_formview;
      ProfilingFormView signupFormview = ViewBindings.findChildViewById(rootView, id);
      if (signupFormview == null) {
        break missingId;
      }

      id = R.id.signup_progressbar;
      LoaderView signupProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (signupProgressbar == null) {
        break missingId;
      }

      // The cast succeeds only if the bound root really is a LinearLayout; otherwise
      // ClassCastException is thrown after all lookups pass.
      return new FragmentSignupBinding((LinearLayout) rootView, btnValidateSignup, signupErrorview,
          signupFormview, signupProgressbar);
    }
    // Example: if btn_validate_signup is found but signup_errorview is not, id still equals
    // R.id.signup_errorview, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
