/*
 * Wraps the AdaptiveCurveView and the two score TextViews of the merge layout
 * view_score_curve_viewgroup. inflate adds the merged views to a required parent and passes that
 * parent to bind. bind finds the three views by id in the order curve, txt_score, txt_stars_score
 * and stores them with the root it received.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.AdaptiveCurveView;

/**
 * Binds view_score_curve_viewgroup, a merge layout: its views are added straight into a caller's parent, so the
 * binding root is that parent.
 */
public final class ViewScoreCurveViewgroupBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AdaptiveCurveView curve;

  @NonNull
  public final TextView txtScore;

  @NonNull
  public final TextView txtStarsScore;

  private ViewScoreCurveViewgroupBinding(@NonNull View rootView, @NonNull AdaptiveCurveView curve,
      @NonNull TextView txtScore, @NonNull TextView txtStarsScore) {
    this.rootView = rootView;
    this.curve = curve;
    this.txtScore = txtScore;
    this.txtStarsScore = txtStarsScore;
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
  public static ViewScoreCurveViewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Although typed @Nullable, parent must be given; null throws a NullPointerException with
    // message parent before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Merged children are attached directly to parent; the call returns parent, so its result is
    // not needed.
    inflater.inflate(R.layout.view_score_curve_viewgroup, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewScoreCurveViewgroupBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup leaves this block with id holding the id just tried. If curve and txt_score
    // are found but txt_stars_score is not, the exception names txt_stars_score.
    missingId: {
      id = R.id.curve;
      AdaptiveCurveView curve = ViewBindings.findChildViewById(rootView, id);
      if (curve == null) {
        break missingId;
      }

      id = R.id.txt_score;
      TextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = R.id.txt_stars_score;
      TextView txtStarsScore = ViewBindings.findChildViewById(rootView, id);
      if (txtStarsScore == null) {
        break missingId;
      }

      return new ViewScoreCurveViewgroupBinding(rootView, curve, txtScore, txtStarsScore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
