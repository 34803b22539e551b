/*
 * Wraps the fragment_debug_more_options layout, whose only bound view is its LinearLayout root.
 * The inflate methods build the tree and pass it to bind, which checks it for null and casts it
 * before calling the private constructor.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class FragmentDebugMoreOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentDebugMoreOptionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebugMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_debug_more_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugMoreOptionsBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only validation; a non-null root
    // of another class fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentDebugMoreOptionsBinding((LinearLayout) rootView);
  }
}
