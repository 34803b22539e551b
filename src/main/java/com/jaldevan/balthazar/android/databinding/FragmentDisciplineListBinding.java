/*
 * Holds typed references to the views of the discipline list layout, so callers need no lookups of
 * their own. An instance comes only from bind, which both inflate overloads call after inflating
 * fragment_discipline_list. bind resolves each required id under the given root and wraps the two
 * included sub-layouts in their own bindings. It throws on the first id it cannot find, so every
 * field of a returned binding is set and non-null, and getRoot hands back the ConstraintLayout at
 * the top of the hierarchy.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.views.I18nHTMLVeryStrongTextView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * The class is final and its constructor private, so every instance has passed bind's checks and
 * none of its view fields can be null.
 */
public final class FragmentDisciplineListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout appBarContainer;

  @NonNull
  public final ComposeView composeViewTopBeforeDisciplines;

  @NonNull
  public final ComposeView composeViewTopBeforeSwitcher;

  @NonNull
  public final FrameLayout containerFragmentCoachingIndicators;

  @NonNull
  public final FrameLayout containerFragmentSwitcherLibrarybooks;

  @NonNull
  public final CustomerBannerView customerBannerView;

  @NonNull
  public final ComposeView footerComposeView;

  /**
   * This is not a view but the binding of an included layout, built by ItemHomeAdBinding.bind on
   * the view found under group_ad_top, so that layout's own children are reached through this
   * object.
   */
  @NonNull
  public final ItemHomeAdBinding groupAdTop;

  @NonNull
  public final ErrorView listErrorView;

  /**
   * Like groupAdTop, this is a nested binding built from the view found under the logo id.
   */
  @NonNull
  public final IncludeImageHeaderLogoBinding logo;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView searchView;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final LinearLayout toolbarExtension;

  @NonNull
  public final I18nHTMLVeryStrongTextView toolbarExtensionTitle;

  /**
   * Holds the stub itself; once ViewStub.inflate runs, the stub removes itself from its parent, so
   * this reference then points to a detached view and the inflated content must be taken from
   * inflate's return value.
   */
  @NonNull
  public final ViewStub trainingViewpager;

  private FragmentDisciplineListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout appBarContainer, @NonNull ComposeView composeViewTopBeforeDisciplines,
      @NonNull ComposeView composeViewTopBeforeSwitcher,
      @NonNull FrameLayout containerFragmentCoachingIndicators,
      @NonNull FrameLayout containerFragmentSwitcherLibrarybooks,
      @NonNull CustomerBannerView customerBannerView, @NonNull ComposeView footerComposeView,
      @NonNull ItemHomeAdBinding groupAdTop, @NonNull ErrorView listErrorView,
      @NonNull IncludeImageHeaderLogoBinding logo, @NonNull LoaderView progress,
      @NonNull RecyclerView recyclerView, @NonNull TextView searchView, @NonNull TabLayout tablayout,
      @NonNull LinearLayout toolbarExtension,
      @NonNull I18nHTMLVeryStrongTextView toolbarExtensionTitle,
      @NonNull ViewStub trainingViewpager) {
    this.rootView = rootView;
    this.appBarContainer = appBarContainer;
    this.composeViewTopBeforeDisciplines = composeViewTopBeforeDisciplines;
    this.composeViewTopBeforeSwitcher = composeViewTopBeforeSwitcher;
    this.containerFragmentCoachingIndicators = containerFragmentCoachingIndicators;
    this.containerFragmentSwitcherLibrarybooks = containerFragmentSwitcherLibrarybooks;
    this.customerBannerView = customerBannerView;
    this.footerComposeView = footerComposeView;
    this.groupAdTop = groupAdTop;
    this.listErrorView = listErrorView;
    this.logo = logo;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.tablayout = tablayout;
    this.toolbarExtension = toolbarExtension;
    this.toolbarExtensionTitle = toolbarExtensionTitle;
    this.trainingViewpager = trainingViewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is returned detached and the caller must attach it.
   */
  @NonNull
  public static FragmentDisciplineListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, or parent.addView fails
   * with a NullPointerException.
   */
  @NonNull
  public static FragmentDisciplineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, but passing parent still lets it build layout params
    // that fit parent.
    View root = inflater.inflate(R.layout.fragment_discipline_list, parent, false);
    if (attachToParent) {
      // Attaching by hand instead of through the inflater keeps root as the inflated view; an
      // inflater call with attach set to true would return parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes the root of an already inflated fragment_discipline_list hierarchy, from inflate or from
   * elsewhere, and that root must be a ConstraintLayout for the final cast to work.
   */
  @NonNull
  public static FragmentDisciplineListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so a null result breaks out with id holding exactly
    // the missing id; the return inside the block skips the throw below.
    missingId: {
      id = R.id.app_bar_container;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and returns null when nothing matches; a view of the wrong class fails this typed
      // assignment with ClassCastException.
      LinearLayout appBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (appBarContainer == null) {
        break missingId;
      }

      id = R.id.compose_view_top_before_disciplines;
      ComposeView composeViewTopBeforeDisciplines = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTopBeforeDisciplines == null) {
        break missingId;
      }

      id = R.id.compose_view_top_before_switcher;
      ComposeView composeViewTopBeforeSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTopBeforeSwitcher == null) {
        break missingId;
      }

      id = R.id.container_fragment_coaching_indicators;
      FrameLayout containerFragmentCoachingIndicators = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentCoachingIndicators == null) {
        break missingId;
      }

      id = R.id.container_fragment_switcher_librarybooks;
      FrameLayout containerFragmentSwitcherLibrarybooks = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentSwitcherLibrarybooks == null) {
        break missingId;
      }

      id = R.id.customer_banner_view;
      CustomerBannerView customerBannerView = ViewBindings.findChildViewById(rootView, id);
      if (customerBannerView == null) {
        break missingId;
      }

      id = R.id.footer_compose_view;
      ComposeView footerComposeView = ViewBindings.findChildViewById(rootView, id);
      if (footerComposeView == null) {
        break missingId;
      }

      id = R.id.group_ad_top;
      // Found as a plain View because only its presence is checked here; the nested bind on the
      // next step resolves its inner views and can throw its own missing-view exception.
      View groupAdTop = ViewBindings.findChildViewById(rootView, id);
      if (groupAdTop == null) {
        break missingId;
      }
      ItemHomeAdBinding binding_groupAdTop = ItemHomeAdBinding.bind(groupAdTop);

      id = R.id.list_error_view;
      ErrorView listErrorView = ViewBindings.findChildViewById(rootView, id);
      if (listErrorView == null) {
        break missingId;
      }

      id = R.id.logo;
      View logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }
      IncludeImageHeaderLogoBinding binding_logo = IncludeImageHeaderLogoBinding.bind(logo);

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_view;
      TextView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.toolbar_extension;
      LinearLayout toolbarExtension = ViewBindings.findChildViewById(rootView, id);
      if (toolbarExtension == null) {
        break missingId;
      }

      id = R.id.toolbar_extension_title;
      I18nHTMLVeryStrongTextView toolbarExtensionTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarExtensionTitle == null) {
        break missingId;
      }

      id = R.id.training_viewpager;
      ViewStub trainingViewpager = ViewBindings.findChildViewById(rootView, id);
      if (trainingViewpager == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast throws ClassCastException if
      // the root is some other view type.
      return new FragmentDisciplineListBinding((ConstraintLayout) rootView, appBarContainer,
          composeViewTopBeforeDisciplines, composeViewTopBeforeSwitcher,
          containerFragmentCoachingIndicators, containerFragmentSwitcherLibrarybooks,
          customerBannerView, footerComposeView, binding_groupAdTop, listErrorView, binding_logo,
          progress, recyclerView, searchView, tablayout, toolbarExtension, toolbarExtensionTitle,
          trainingViewpager);
    }
    // getResourceName turns the numeric id into its package:type/entry form; for example, if
    // recycler_view is absent, the lookups through progress succeed, id stays R.id.recycler_view,
    // and the message ends with ":id/recycler_view".
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in field order, so when several views are absent only the first in that order is
    // reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
