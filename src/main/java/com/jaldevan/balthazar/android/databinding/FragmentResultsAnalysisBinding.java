/*
 * Keeps the root and five child views of one inflated layout, including a RecyclerView and a web
 * view, found once by id. Both inflate paths end in bind. Bind builds an instance only when every
 * lookup succeeds and otherwise throws a NullPointerException naming the first absent id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

/**
 * Binds fragment_results_analysis: a LinearLayout root with 5 required views.
 */
public final class FragmentResultsAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout containerTitle;

  @NonNull
  public final BalthazarWebView contentWebView;

  @NonNull
  public final RecyclerView listRecyclerview;

  @NonNull
  public final LoaderView progress;

  private FragmentResultsAnalysisBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull FrameLayout containerTitle,
      @NonNull BalthazarWebView contentWebView, @NonNull RecyclerView listRecyclerview,
      @NonNull LoaderView progress) {
    this.rootView = rootView;
    this.container = container;
    this.containerTitle = containerTitle;
    this.contentWebView = contentWebView;
    this.listRecyclerview = listRecyclerview;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultsAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultsAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached so the parent can supply layout parameters while the returned view
    // is the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_results_analysis, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws before binding
      // starts.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultsAnalysisBinding bind(@NonNull View rootView) {
    int id;
    // Any null result breaks here, skipping the constructor, and leaves id set to the view that
    // was not found.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_title;
      FrameLayout containerTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      id = R.id.content_web_view;
      BalthazarWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The lookup is confined to this root's hierarchy, so the match is the progress view inside
      // this layout.
      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed and fails with ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentResultsAnalysisBinding((LinearLayout) rootView, container, containerTitle,
          contentWebView, listRecyclerview, progress);
    }
    // Example: if container and container_title are found but content_web_view is not, id still
    // holds R.id.content_web_view, and that resource's name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
