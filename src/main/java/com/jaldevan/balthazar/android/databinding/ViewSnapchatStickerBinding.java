/*
 * Wraps the five views of the merge layout view_snapchat_sticker: a background ImageView, an icon
 * ImageView and three TextViews. inflate attaches the merged views to a required parent and hands
 * that parent to bind. bind checks the ids in a fixed order and stores every view it finds
 * together with the root. Because the root is the caller's parent, getRoot does not return a view
 * from the layout itself.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds view_snapchat_sticker, a merge layout: its views are added straight into a caller's parent, so the
 * binding root is that parent.
 */
public final class ViewSnapchatStickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView txtMention;

  @NonNull
  public final TextView txtScore;

  @NonNull
  public final TextView txtTitle;

  private ViewSnapchatStickerBinding(@NonNull View rootView, @NonNull ImageView backgroundImage,
      @NonNull ImageView icon, @NonNull TextView txtMention, @NonNull TextView txtScore,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.icon = icon;
    this.txtMention = txtMention;
    this.txtScore = txtScore;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is mandatory because the layout is inflated into it, attached immediately, and
   * returned as the root.
   */
  @NonNull
  public static ViewSnapchatStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Declared @Nullable, yet a null parent is rejected here with a NullPointerException carrying
    // the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating into parent with the default attach adds the five views to it and returns parent,
    // which bind then searches.
    inflater.inflate(R.layout.view_snapchat_sticker, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSnapchatStickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order background_image, icon, txt_mention, txt_score, txt_title and stop
    // at the first failure. With txt_score absent, the message names txt_score and txt_title is
    // not searched.
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_mention;
      TextView txtMention = ViewBindings.findChildViewById(rootView, id);
      if (txtMention == null) {
        break missingId;
      }

      id = R.id.txt_score;
      TextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ViewSnapchatStickerBinding(rootView, backgroundImage, icon, txtMention, txtScore,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
