/*
 * Gives typed access to the three views of the no-app-content error layout, a ThemedButtonView, a
 * ThemedTextView and an ErrorView, under a ScrollView root. Both inflate overloads inflate that
 * layout and pass the root to bind. bind looks each id up in turn and either builds the binding or
 * throws a NullPointerException naming the first id it could not find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class FragmentErrorNoAppContentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ThemedButtonView btnProfiling;

  @NonNull
  public final ThemedTextView btnRetry;

  @NonNull
  public final ErrorView mainSynchronizationErrorview;

  private FragmentErrorNoAppContentBinding(@NonNull ScrollView rootView,
      @NonNull ThemedButtonView btnProfiling, @NonNull ThemedTextView btnRetry,
      @NonNull ErrorView mainSynchronizationErrorview) {
    this.rootView = rootView;
    this.btnProfiling = btnProfiling;
    this.btnRetry = btnRetry;
    this.mainSynchronizationErrorview = mainSynchronizationErrorview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentErrorNoAppContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentErrorNoAppContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, so the returned binding wraps the inflated
    // ScrollView even when it is added to parent; parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_error_no_app_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentErrorNoAppContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id still set to the id just tried, and the code after the
    // block turns that id into the error message.
    missingId: {
      id = R.id.btn_profiling;
      ThemedButtonView btnProfiling = ViewBindings.findChildViewById(rootView, id);
      if (btnProfiling == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      ThemedTextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.main_synchronization_errorview;
      ErrorView mainSynchronizationErrorview = ViewBindings.findChildViewById(rootView, id);
      if (mainSynchronizationErrorview == null) {
        break missingId;
      }

      // Reached only when all three views were found; the root passed in must itself be a
      // ScrollView or this cast throws ClassCastException.
      return new FragmentErrorNoAppContentBinding((ScrollView) rootView, btnProfiling, btnRetry,
          mainSynchronizationErrorview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with btn_profiling present but btn_retry absent, the message names btn_retry's
    // resource, and main_synchronization_errorview is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
