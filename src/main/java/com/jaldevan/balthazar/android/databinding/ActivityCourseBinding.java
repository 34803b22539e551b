/*
 * Binds the activity_course layout, whose root is a CoordinatorLayout, to typed fields for its
 * toolbar and title, error views, tab and pager views, fragment containers, guidelines and a
 * click-blocking overlay. Fields marked @Nullable hold views that bind may not find; it stores
 * them as null instead of failing, so callers must null-check them before use. The five @NonNull
 * views must be present, or bind throws a NullPointerException naming the first one missing. The
 * overlay_locked child is wrapped in its own nested binding, and its views are reached through
 * that binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;

public final class ActivityCourseBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @Nullable
  public final ConstraintLayout constraintlayout;

  @Nullable
  public final LinearLayout container;

  @Nullable
  public final FrameLayout containerFragmentDetails;

  @Nullable
  public final FrameLayout containerFragmentList;

  @Nullable
  public final ErrorView contentErrorView;

  @NonNull
  public final ErrorView courseEmptyErrorview;

  @Nullable
  public final DirectionAllowedViewPager courseMainContentViewpager;

  @Nullable
  public final FontTabLayout courseTablayout;

  @NonNull
  public final Toolbar courseToolbar;

  @NonNull
  public final TextView courseToolbarTitleTextview;

  @Nullable
  public final Guideline guideline02;

  @Nullable
  public final Guideline guideline03;

  @Nullable
  public final Guideline guideline08;

  /**
   * Required, unlike the containers and pager, so every layout this binding is used with must have
   * it.
   */
  @NonNull
  public final View overlayBlockClicks;

  /**
   * Stores the nested binding built from overlay_locked instead of the raw view.
   */
  @NonNull
  public final FragmentAnnalOrEssentialLockedBinding overlayLocked;

  private ActivityCourseBinding(@NonNull CoordinatorLayout rootView,
      @Nullable ConstraintLayout constraintlayout, @Nullable LinearLayout container,
      @Nullable FrameLayout containerFragmentDetails, @Nullable FrameLayout containerFragmentList,
      @Nullable ErrorView contentErrorView, @NonNull ErrorView courseEmptyErrorview,
      @Nullable DirectionAllowedViewPager courseMainContentViewpager,
      @Nullable FontTabLayout courseTablayout, @NonNull Toolbar courseToolbar,
      @NonNull TextView courseToolbarTitleTextview, @Nullable Guideline guideline02,
      @Nullable Guideline guideline03, @Nullable Guideline guideline08,
      @NonNull View overlayBlockClicks,
      @NonNull FragmentAnnalOrEssentialLockedBinding overlayLocked) {
    this.rootView = rootView;
    this.constraintlayout = constraintlayout;
    this.container = container;
    this.containerFragmentDetails = containerFragmentDetails;
    this.containerFragmentList = containerFragmentList;
    this.contentErrorView = contentErrorView;
    this.courseEmptyErrorview = courseEmptyErrorview;
    this.courseMainContentViewpager = courseMainContentViewpager;
    this.courseTablayout = courseTablayout;
    this.courseToolbar = courseToolbar;
    this.courseToolbarTitleTextview = courseToolbarTitleTextview;
    this.guideline02 = guideline02;
    this.guideline03 = guideline03;
    this.guideline08 = guideline08;
    this.overlayBlockClicks = overlayBlockClicks;
    this.overlayLocked = overlayLocked;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree with no parent layout params; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. Attaching is left to the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseBinding bind(@NonNull View rootView) {
    int id;
    // Optional lookups also overwrite id, but only the required checks break, so on failure id
    // names a required view. For example, if course_toolbar is absent, the block exits there, the
    // guideline lookups never run, and the message names course_toolbar.
    missingId: {
      // Views that exist only in some layout variants may be absent
      id = R.id.constraintlayout;
      ConstraintLayout constraintlayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);

      id = R.id.container_fragment_details;
      FrameLayout containerFragmentDetails = ViewBindings.findChildViewById(rootView, id);

      id = R.id.container_fragment_list;
      FrameLayout containerFragmentList = ViewBindings.findChildViewById(rootView, id);

      id = R.id.content_error_view;
      ErrorView contentErrorView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.course_empty_errorview;
      ErrorView courseEmptyErrorview = ViewBindings.findChildViewById(rootView, id);
      // This is the first required check. It sits between optional lookups, so if several required
      // views are missing, the earliest in this order is the one reported.
      if (courseEmptyErrorview == null) {
        break missingId;
      }

      id = R.id.course_main_content_viewpager;
      DirectionAllowedViewPager courseMainContentViewpager = ViewBindings.findChildViewById(rootView, id);

      id = R.id.course_tablayout;
      FontTabLayout courseTablayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.course_toolbar;
      Toolbar courseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (courseToolbar == null) {
        break missingId;
      }

      id = R.id.course_toolbar_title_textview;
      TextView courseToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (courseToolbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.guideline_02;
      Guideline guideline02 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_03;
      Guideline guideline03 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_08;
      Guideline guideline08 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.overlay_block_clicks;
      View overlayBlockClicks = ViewBindings.findChildViewById(rootView, id);
      if (overlayBlockClicks == null) {
        break missingId;
      }

      id = R.id.overlay_locked;
      // Looked up as a plain View and only checked for presence. Typed access comes from the
      // nested bind that follows.
      View overlayLocked = ViewBindings.findChildViewById(rootView, id);
      if (overlayLocked == null) {
        break missingId;
      }
      // Runs only after overlay_locked was found, so the nested bind never receives null.
      FragmentAnnalOrEssentialLockedBinding overlayLockedBinding = FragmentAnnalOrEssentialLockedBinding.bind(overlayLocked);

      // Casts the root to CoordinatorLayout, throwing ClassCastException for any other root type.
      // The optional views are passed on exactly as found, null included.
      return new ActivityCourseBinding((CoordinatorLayout) rootView, constraintlayout, container,
          containerFragmentDetails, containerFragmentList, contentErrorView, courseEmptyErrorview,
          courseMainContentViewpager, courseTablayout, courseToolbar, courseToolbarTitleTextview,
          guideline02, guideline03, guideline08, overlayBlockClicks, overlayLockedBinding);
    }
    // Reached only through a break, so id is the missing required view. getResourceName gives its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
