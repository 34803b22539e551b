/*
 * Gives typed access to the views of the activity_external_app_form layout: a toolbar with its
 * title, two buttons, a form container, a fragment container and two text views. Both inflate
 * methods inflate the layout and route its root through bind. Bind looks up eight required
 * children in a fixed order before calling the private constructor, which only copies the
 * references. The root must be a CoordinatorLayout, but that is checked only by the cast at
 * construction, after every lookup has succeeded. A missing child makes bind throw with the id of
 * the first one not found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;

public final class ActivityExternalAppFormBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the children, this view is not looked up by id but cast from the
   * view passed to bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  /**
   * Typed as TextView, not as a button class, so any click handling relies on the plain View
   * listener of a text view.
   */
  @NonNull
  public final TextView btnClose;

  /**
   * A project-specific view type; bind only checks that the id resolves, and the assignment then
   * relies on the found view being of this type.
   */
  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final LinearLayout contentForm;

  @NonNull
  public final FrameLayout formFragmentContainer;

  @NonNull
  public final TextView txtCnil;

  @NonNull
  public final TextView txtTitle;

  private ActivityExternalAppFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull TextView btnClose, @NonNull CustomCircularProgressButton btnValidate,
      @NonNull LinearLayout contentForm, @NonNull FrameLayout formFragmentContainer,
      @NonNull TextView txtCnil, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.btnClose = btnClose;
    this.btnValidate = btnValidate;
    this.contentForm = contentForm;
    this.formFragmentContainer = formFragmentContainer;
    this.txtCnil = txtCnil;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExternalAppFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalAppFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation stays detached even when a parent is given. The parent only supplies layout
    // params, and addView below does the attaching, so the view passed to bind is always the
    // layout's root.
    View root = inflater.inflate(R.layout.activity_external_app_form, parent, false);
    // A null parent combined with attachToParent set to true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalAppFormBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The order of lookups decides which id is reported when several children are missing. If
      // both txt_cnil and txt_title are absent, only txt_cnil is named.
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

      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.content_form;
      LinearLayout contentForm = ViewBindings.findChildViewById(rootView, id);
      if (contentForm == null) {
        break missingId;
      }

      id = R.id.form_fragment_container;
      FrameLayout formFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (formFragmentContainer == null) {
        break missingId;
      }

      id = R.id.txt_cnil;
      TextView txtCnil = ViewBindings.findChildViewById(rootView, id);
      if (txtCnil == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a CoordinatorLayout passes all eight
      // lookups and then fails with ClassCastException.
      return new ActivityExternalAppFormBinding((CoordinatorLayout) rootView, activityToolbar,
          activityToolbarTitle, btnClose, btnValidate, contentForm, formFragmentContainer, txtCnil,
          txtTitle);
    }
    // If btn_validate is absent, id holds R.id.btn_validate when control leaves the block, and the
    // message ends with its package:id/btn_validate name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
