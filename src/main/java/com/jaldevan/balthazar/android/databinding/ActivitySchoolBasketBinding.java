/*
 * Gives typed access to seven views of the activity_school_basket layout, rooted in a
 * ConstraintLayout. inflate loads the layout and forwards its root to bind. bind resolves each
 * view by id in declaration order and builds the instance only if all seven are found. The first
 * id that resolves to null ends the search and is reported by resource name in a
 * NullPointerException.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ActivitySchoolBasketBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as ConstraintLayout. None of the seven fields below is
   * the root; each comes from a lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  @NonNull
  public final ThemedTextView btnClose;

  @NonNull
  public final ErrorView listErrorView;

  @NonNull
  public final ProgressBar listProgressbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ThemedTextView txtTitle;

  @NonNull
  public final ThemedButtonView validateButton;

  private ActivitySchoolBasketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull ThemedTextView btnClose,
      @NonNull ErrorView listErrorView, @NonNull ProgressBar listProgressbar,
      @NonNull RecyclerView recyclerView, @NonNull ThemedTextView txtTitle,
      @NonNull ThemedButtonView validateButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnClose = btnClose;
    this.listErrorView = listErrorView;
    this.listProgressbar = listProgressbar;
    this.recyclerView = recyclerView;
    this.txtTitle = txtTitle;
    this.validateButton = validateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySchoolBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no parent layout params are applied to the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySchoolBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_school_basket, parent, false);
    // A null parent with attachToParent set to true fails here with a NullPointerException.
    // Inflation itself never attaches, so bind receives the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySchoolBasketBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks straight to the error path below and skips the
    // constructor, so a partial instance is never built.
    missingId: {
      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ThemedTextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.list_error_view;
      ErrorView listErrorView = ViewBindings.findChildViewById(rootView, id);
      if (listErrorView == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      ProgressBar listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.validate_button;
      ThemedButtonView validateButton = ViewBindings.findChildViewById(rootView, id);
      if (validateButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast needs the root to be a
      // ConstraintLayout, or a ClassCastException is thrown.
      return new ActivitySchoolBasketBinding((ConstraintLayout) rootView, appBarLayout, btnClose,
          listErrorView, listProgressbar, recyclerView, txtTitle, validateButton);
    }
    // For example, if list_progressbar and recycler_view are both absent, the first three checks
    // pass and the fourth breaks with id set to list_progressbar, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
