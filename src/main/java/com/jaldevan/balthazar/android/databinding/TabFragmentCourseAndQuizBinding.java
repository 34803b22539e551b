/*
 * Connects the views of tab_fragment_course_and_quiz to typed fields. inflate builds the view tree
 * and passes its root to bind. bind looks up the two FrameLayout containers and the ErrorView by
 * id and wraps them, with the root, in a new instance whose fields are final. bind can also be
 * called alone on a tree inflated elsewhere, and the instance holds only view references.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Binds tab_fragment_course_and_quiz: a LinearLayout root with 3 required views.
 */
public final class TabFragmentCourseAndQuizBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout containerFragmentDetails;

  @NonNull
  public final FrameLayout containerFragmentList;

  @NonNull
  public final ErrorView courseDisciplineListErrorview;

  private TabFragmentCourseAndQuizBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout containerFragmentDetails, @NonNull FrameLayout containerFragmentList,
      @NonNull ErrorView courseDisciplineListErrorview) {
    this.rootView = rootView;
    this.containerFragmentDetails = containerFragmentDetails;
    this.containerFragmentList = containerFragmentList;
    this.courseDisciplineListErrorview = courseDisciplineListErrorview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabFragmentCourseAndQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result stays detached and the root's layout_ attributes are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabFragmentCourseAndQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the layout's own root, which bind needs. A
    // given parent is still used to build its layout params, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.tab_fragment_course_and_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabFragmentCourseAndQuizBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still set to the id it tried, so
    // the error names the first missing view. For example, a missing container_fragment_list is
    // reported and the error view is never looked up.
    missingId: {
      id = R.id.container_fragment_details;
      FrameLayout containerFragmentDetails = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentDetails == null) {
        break missingId;
      }

      id = R.id.container_fragment_list;
      FrameLayout containerFragmentList = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentList == null) {
        break missingId;
      }

      id = R.id.course_discipline_list_errorview;
      ErrorView courseDisciplineListErrorview = ViewBindings.findChildViewById(rootView, id);
      if (courseDisciplineListErrorview == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException on this
      // cast.
      return new TabFragmentCourseAndQuizBinding((LinearLayout) rootView, containerFragmentDetails,
          containerFragmentList, courseDisciplineListErrorview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
