/*
 * Binds the single post screen's views. The two inflate methods build the layout and hand its root
 * to bind. bind looks up the progress loader, the toolbar, the toolbar title and the web view by
 * id, in that order, and keeps them as public fields. getRoot returns the LinearLayout root. If
 * any of the four views is absent, bind throws a NullPointerException instead of returning a
 * binding.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

/**
 * Binds activity_single_post: a LinearLayout root with 4 required views.
 */
public final class ActivitySinglePostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoaderView singlePostProgressbar;

  @NonNull
  public final Toolbar singlePostToolbar;

  @NonNull
  public final TextView singlePostToolbarTitleTextview;

  @NonNull
  public final BalthazarWebView singlePostWebview;

  private ActivitySinglePostBinding(@NonNull LinearLayout rootView,
      @NonNull LoaderView singlePostProgressbar, @NonNull Toolbar singlePostToolbar,
      @NonNull TextView singlePostToolbarTitleTextview,
      @NonNull BalthazarWebView singlePostWebview) {
    this.rootView = rootView;
    this.singlePostProgressbar = singlePostProgressbar;
    this.singlePostToolbar = singlePostToolbar;
    this.singlePostToolbarTitleTextview = singlePostToolbarTitleTextview;
    this.singlePostWebview = singlePostWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySinglePostBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the layout's root params are resolved without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySinglePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards, so attachToParent true needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_single_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySinglePostBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the view that was
    // not found.
    int id;
    // Every break leaves this labeled block, skipping the return and reaching the throw below.
    missingId: {
      id = R.id.single_post_progressbar;
      LoaderView singlePostProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (singlePostProgressbar == null) {
        break missingId;
      }

      id = R.id.single_post_toolbar;
      Toolbar singlePostToolbar = ViewBindings.findChildViewById(rootView, id);
      if (singlePostToolbar == null) {
        break missingId;
      }

      id = R.id.single_post_toolbar_title_textview;
      TextView singlePostToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (singlePostToolbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.single_post_webview;
      BalthazarWebView singlePostWebview = ViewBindings.findChildViewById(rootView, id);
      if (singlePostWebview == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivitySinglePostBinding((LinearLayout) rootView, singlePostProgressbar,
          singlePostToolbar, singlePostToolbarTitleTextview, singlePostWebview);
    }
    // getResourceName gives "package:type/entry", e.g.
    // "com.jaldevan.balthazar.android:id/single_post_toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
