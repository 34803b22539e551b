/*
 * Binds a static-text field shown in a BalthazarWebView: the layout is inflated straight into a
 * required parent, that parent becomes the root, and bind requires one child with the ID
 * webview_content.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class ViewFormFieldStatictextWebviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BalthazarWebView webviewContent;

  private ViewFormFieldStatictextWebviewBinding(@NonNull View rootView,
      @NonNull BalthazarWebView webviewContent) {
    this.rootView = rootView;
    this.webviewContent = webviewContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldStatictextWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The parent is mandatory because the layout is added into it and then searched, so null stops
    // here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_form_field_statictext_webview, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldStatictextWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webview_content;
      // If the view found under webview_content is not a BalthazarWebView, this assignment throws
      // ClassCastException.
      BalthazarWebView webviewContent = ViewBindings.findChildViewById(rootView, id);
      if (webviewContent == null) {
        break missingId;
      }

      return new ViewFormFieldStatictextWebviewBinding(rootView, webviewContent);
    }
    // Reached only when webview_content is not found, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
