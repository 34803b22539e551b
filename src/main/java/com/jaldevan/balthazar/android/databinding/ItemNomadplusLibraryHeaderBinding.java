/*
 * Gives typed access to the item_nomadplus_library_header layout: its app bar, an included title
 * layout, a section title TextView and a web view. inflate builds the tree and calls bind. bind
 * resolves app_bar_layout, include_library_title, txt_section_title and webview_header in that
 * order. The included view is wrapped in its own IncludeNomadplusLibrarytTitleBinding, so callers
 * reach the title's children through includeLibraryTitle rather than a raw View. A missing view
 * among the four IDs stops binding with a NullPointerException naming that ID.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

/**
 * Binds item_nomadplus_library_header: a LinearLayout root with 4 required views.
 */
public final class ItemNomadplusLibraryHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  /**
   * Holds a nested binding rather than the included root view, built by
   * IncludeNomadplusLibrarytTitleBinding.bind during this class's bind.
   */
  @NonNull
  public final IncludeNomadplusLibrarytTitleBinding includeLibraryTitle;

  @NonNull
  public final TextView txtSectionTitle;

  @NonNull
  public final BalthazarWebView webviewHeader;

  private ItemNomadplusLibraryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout,
      @NonNull IncludeNomadplusLibrarytTitleBinding includeLibraryTitle,
      @NonNull TextView txtSectionTitle, @NonNull BalthazarWebView webviewHeader) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.includeLibraryTitle = includeLibraryTitle;
    this.txtSectionTitle = txtSectionTitle;
    this.webviewHeader = webviewHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNomadplusLibraryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNomadplusLibraryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters. addView below attaches
    // the root when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_nomadplus_library_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNomadplusLibraryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the ID being searched, so a break reports that view's resource name. For example,
    // if app_bar_layout and include_library_title exist but txt_section_title is missing, the
    // message names R.id.txt_section_title.
    missingId: {
      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.include_library_title;
      // The included layout is found as a plain View because its children are resolved by the
      // nested binding, not here.
      View includeLibraryTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeLibraryTitle == null) {
        break missingId;
      }
      // Runs before the later lookups, so the nested binding is built even if txt_section_title or
      // webview_header turn out missing and this bind then throws. Whatever checks the nested bind
      // performs happen in its own code, outside this class's id tracking.
      IncludeNomadplusLibrarytTitleBinding includeLibraryTitleBinding = IncludeNomadplusLibrarytTitleBinding.bind(includeLibraryTitle);

      id = R.id.txt_section_title;
      TextView txtSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionTitle == null) {
        break missingId;
      }

      id = R.id.webview_header;
      BalthazarWebView webviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (webviewHeader == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast fails.
      return new ItemNomadplusLibraryHeaderBinding((LinearLayout) rootView, appBarLayout,
          includeLibraryTitleBinding, txtSectionTitle, webviewHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
