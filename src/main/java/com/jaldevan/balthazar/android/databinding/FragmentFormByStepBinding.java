/*
 * Binds the step-by-step form layout: a title, a top linear progress bar, a scrolling profiling
 * form, an overlay view, an error view, a loader and a validation button. inflate creates the tree
 * and passes it to bind. bind looks up the eight children in a fixed order. A single missing child
 * stops the scan and raises a NullPointerException carrying that child's resource name, so a
 * returned binding always has every field set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormView;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Binds fragment_form_by_step: a LinearLayout root with 8 required views.
 */
public final class FragmentFormByStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCircularProgressButton btnValidate;

  /**
   * Typed as plain View, so any view class at click_overlay satisfies the lookup; only its
   * presence is checked, and callers get View methods only.
   */
  @NonNull
  public final View clickOverlay;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProfilingFormView formView;

  @NonNull
  public final LoaderView progress;

  /**
   * A LinearProgressBar kept separate from the LoaderView in progress. Each is resolved from its
   * own id, and neither depends on the other being present beyond the all-or-nothing rule in bind.
   */
  @NonNull
  public final LinearProgressBar progressbarLinearTop;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView txtTitle;

  /**
   * Only bind calls this, once all eight lookups have returned non-null views. Its parameter order
   * must match the argument list in bind, since arguments are matched by position.
   */
  private FragmentFormByStepBinding(@NonNull LinearLayout rootView,
      @NonNull CustomCircularProgressButton btnValidate, @NonNull View clickOverlay,
      @NonNull ErrorView errorView, @NonNull ProfilingFormView formView,
      @NonNull LoaderView progress, @NonNull LinearProgressBar progressbarLinearTop,
      @NonNull ScrollView scrollView, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.clickOverlay = clickOverlay;
    this.errorView = errorView;
    this.formView = formView;
    this.progress = progress;
    this.progressbarLinearTop = progressbarLinearTop;
    this.scrollView = scrollView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormByStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false at the inflater. When attachToParent is true the root is added
   * with addView, which needs parent to be non-null; otherwise the root stays detached.
   */
  @NonNull
  public static FragmentFormByStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_form_by_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormByStepBinding bind(@NonNull View rootView) {
    int id;
    // The eight lookups run btn_validate, click_overlay, error_view, form_view, progress,
    // progressbar_linear_top, scroll_view, txt_title. For example, if scroll_view alone is
    // missing, the first six succeed, id is left at R.id.scroll_view, and the message names it.
    missingId: {
      id = R.id.btn_validate;
      // findChildViewById skips rootView itself and searches its descendants. The typed assignment
      // throws ClassCastException if a view of another class sits at btn_validate.
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.click_overlay;
      View clickOverlay = ViewBindings.findChildViewById(rootView, id);
      if (clickOverlay == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.form_view;
      ProfilingFormView formView = ViewBindings.findChildViewById(rootView, id);
      if (formView == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressbar_linear_top;
      LinearProgressBar progressbarLinearTop = ViewBindings.findChildViewById(rootView, id);
      if (progressbarLinearTop == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new FragmentFormByStepBinding((LinearLayout) rootView, btnValidate, clickOverlay,
          errorView, formView, progress, progressbarLinearTop, scrollView, txtTitle);
    }
    // The id left by the failed lookup is turned into its package:id/name form, so the message
    // identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
