/*
 * Wraps the synchronization error layout and exposes its error view and logout text view. inflate
 * creates the tree and hands it to bind, which requires both children and throws a
 * NullPointerException naming the first absent one. A returned binding therefore never has a null
 * field.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Binds fragment_main_synchronization_error: a LinearLayout root with 2 required views.
 */
public final class FragmentMainSynchronizationErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Must be an ErrorView or subclass in the layout; the typed assignment in bind throws
   * ClassCastException for another class at this id.
   */
  @NonNull
  public final ErrorView mainSynchronizationErrorview;

  @NonNull
  public final TextView mainSynchronizationLogoutTextview;

  private FragmentMainSynchronizationErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ErrorView mainSynchronizationErrorview,
      @NonNull TextView mainSynchronizationLogoutTextview) {
    this.rootView = rootView;
    this.mainSynchronizationErrorview = mainSynchronizationErrorview;
    this.mainSynchronizationLogoutTextview = mainSynchronizationLogoutTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainSynchronizationErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach. If attachToParent is true the root is added with addView,
   * so parent must be non-null in that case.
   */
  @NonNull
  public static FragmentMainSynchronizationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_synchronization_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainSynchronizationErrorBinding bind(@NonNull View rootView) {
    int id;
    // main_synchronization_errorview is checked before main_synchronization_logout_textview. If
    // both are missing, id stays on the error view id when the break runs, and the message names
    // only that.
    missingId: {
      id = R.id.main_synchronization_errorview;
      ErrorView mainSynchronizationErrorview = ViewBindings.findChildViewById(rootView, id);
      if (mainSynchronizationErrorview == null) {
        break missingId;
      }

      id = R.id.main_synchronization_logout_textview;
      TextView mainSynchronizationLogoutTextview = ViewBindings.findChildViewById(rootView, id);
      if (mainSynchronizationLogoutTextview == null) {
        break missingId;
      }

      // Both children have been found at this point; the cast needs a LinearLayout root.
      return new FragmentMainSynchronizationErrorBinding((LinearLayout) rootView,
          mainSynchronizationErrorview, mainSynchronizationLogoutTextview);
    }
    // Converts the id kept from the failed lookup into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
