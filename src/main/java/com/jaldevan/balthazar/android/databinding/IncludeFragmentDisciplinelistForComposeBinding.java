/*
 * Exposes the include_fragment_disciplinelist_for_compose layout as a typed holder: a FrameLayout
 * root and the FragmentContainerView found under it. inflate creates the tree from the layout and
 * passes it to bind, and bind can also be called on a tree inflated elsewhere. bind throws when
 * the container id cannot be found, so a returned holder always has both fields set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds include_fragment_disciplinelist_for_compose: a FrameLayout root with 1 required view.
 */
public final class IncludeFragmentDisciplinelistForComposeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by the id fragment_container_view beneath the root; bind throws rather than leaving it
   * null.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  private IncludeFragmentDisciplinelistForComposeBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeFragmentDisciplinelistForComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeFragmentDisciplinelistForComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; when it is true, parent must be non-null
    // for the addView call.
    View root = inflater.inflate(R.layout.include_fragment_disciplinelist_for_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeFragmentDisciplinelistForComposeBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the error lines, where id still holds the id that was
    // looked up last.
    missingId: {
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      return new IncludeFragmentDisciplinelistForComposeBinding((FrameLayout) rootView,
          fragmentContainerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
