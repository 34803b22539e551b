/*
 * Gives typed access to the validate button, loader and radio group of the sheet_coaching_goal
 * layout. The inflate overloads create the layout and defer to bind. bind resolves btn_validate,
 * progress_bar_goal and radio_group in that order. It returns a holder with final references when
 * all exist. Otherwise it throws a NullPointerException naming the first missing ID by resource
 * name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

/**
 * Binds sheet_coaching_goal: a LinearLayout root with 3 required views.
 */
public final class SheetCoachingGoalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CustomCircularProgressButton, so the view under btn_validate must be that class for
   * bind's assignment to succeed.
   */
  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final LoaderView progressBarGoal;

  @NonNull
  public final RadioGroup radioGroup;

  private SheetCoachingGoalBinding(@NonNull LinearLayout rootView,
      @NonNull CustomCircularProgressButton btnValidate, @NonNull LoaderView progressBarGoal,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.progressBarGoal = progressBarGoal;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetCoachingGoalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetCoachingGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent contributes only layout parameters. addView below
    // performs the attachment when asked and then requires a non-null parent.
    View root = inflater.inflate(R.layout.sheet_coaching_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetCoachingGoalBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so the throw after the block names whichever view broke
    // out. For example, with btn_validate found but progress_bar_goal missing, the message names
    // R.id.progress_bar_goal and radio_group is never checked.
    missingId: {
      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.progress_bar_goal;
      LoaderView progressBarGoal = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGoal == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Reached only when all three views were found. The root must be a LinearLayout or the cast
      // throws.
      return new SheetCoachingGoalBinding((LinearLayout) rootView, btnValidate, progressBarGoal,
          radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
