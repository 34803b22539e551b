/*
 * Wraps the ProgressBar and the value TextView of the merge layout view_challenge_level. inflate
 * puts the merged views into a required parent and then runs bind on that parent. Lookups
 * therefore search all of the parent's children, including any it already had.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds view_challenge_level, a merge layout: its views are added straight into a caller's parent, so the
 * binding root is that parent.
 */
public final class ViewChallengeLevelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView txtValue;

  private ViewChallengeLevelBinding(@NonNull View rootView, @NonNull ProgressBar progress,
      @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.progress = progress;
    this.txtValue = txtValue;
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
  public static ViewChallengeLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The parameter is declared @Nullable, but null is refused here with a NullPointerException
    // before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a parent and no attach flag, inflate adds the merged children to parent and returns
    // parent, which is why parent is what gets bound.
    inflater.inflate(R.layout.view_challenge_level, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewChallengeLevelBinding bind(@NonNull View rootView) {
    int id;
    // If progress is absent, the block is left with id set to R.id.progress, the message names it
    // and txt_value is not searched.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_value;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      // rootView is stored unchanged, so getRoot returns the view handed to bind, which after
      // inflate is the caller's parent.
      return new ViewChallengeLevelBinding(rootView, progress, txtValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
