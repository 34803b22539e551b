/*
 * Binds the activity_discipline layout, whose root is a FrameLayout, to its toolbar and title,
 * themed app bar, fragment container and tab layout. Both inflate overloads build the tree and
 * pass it to bind. bind looks up the five children in a fixed order and accepts none as absent.
 * The first one missing stops binding with a NullPointerException naming its id. Since all fields
 * are final and @NonNull, a successfully built binding always holds non-null references to the
 * views of the tree it came from.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;

public final class ActivityDisciplineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FontTabLayout tablayoutPlaceholder;

  private ActivityDisciplineBinding(@NonNull FrameLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull FontTabLayout tablayoutPlaceholder) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.appBarLayout = appBarLayout;
    this.fragmentContainer = fragmentContainer;
    this.tablayoutPlaceholder = tablayoutPlaceholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout params and is not attached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get fitting layout params, while the inflater never attaches
    // it. The addView below does that only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_discipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisciplineBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. If the toolbar,
    // title and app bar exist but fragment_container does not, the message names
    // fragment_container, and tablayout_placeholder is never looked up.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tablayout_placeholder;
      FontTabLayout tablayoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tablayoutPlaceholder == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException for any other type,
      // even after all five children were found.
      return new ActivityDisciplineBinding((FrameLayout) rootView, activityToolbar,
          activityToolbarTitle, appBarLayout, fragmentContainer, tablayoutPlaceholder);
    }
    // Only a break reaches this point. getResourceName turns the stored id into the text appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
