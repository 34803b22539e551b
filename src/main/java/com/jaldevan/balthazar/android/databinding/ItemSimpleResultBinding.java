/*
 * Gives typed access to the progression-lines view, discipline icon, score view and title of the
 * item_simple_result layout. The inflate overloads create the tree and hand it to bind. bind looks
 * up group_lines, icon_discipline, score_view and txt_title in that order. It returns a holder
 * with final references only if all four are present; otherwise it throws a NullPointerException
 * with the resource name of the first one it failed to find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.main.results.mixed.views.ResultProgressionLinesView;

/**
 * Binds item_simple_result: a LinearLayout root with 4 required views.
 */
public final class ItemSimpleResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ResultProgressionLinesView groupLines;

  @NonNull
  public final ImageView iconDiscipline;

  @NonNull
  public final QuizScoreView scoreView;

  @NonNull
  public final TextView txtTitle;

  private ItemSimpleResultBinding(@NonNull LinearLayout rootView,
      @NonNull ResultProgressionLinesView groupLines, @NonNull ImageView iconDiscipline,
      @NonNull QuizScoreView scoreView, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.groupLines = groupLines;
    this.iconDiscipline = iconDiscipline;
    this.scoreView = scoreView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent is used only to produce layout parameters. Attaching
    // happens through addView below when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_simple_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleResultBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, and a null result breaks to the shared
    // throw. For example, with group_lines and icon_discipline found but score_view missing, the
    // error names R.id.score_view and txt_title is never looked up.
    missingId: {
      id = R.id.group_lines;
      // findChildViewById returns the view typed by the variable it is assigned to. The view found
      // under group_lines must therefore be a ResultProgressionLinesView, or the assignment throws
      // ClassCastException.
      ResultProgressionLinesView groupLines = ViewBindings.findChildViewById(rootView, id);
      if (groupLines == null) {
        break missingId;
      }

      id = R.id.icon_discipline;
      ImageView iconDiscipline = ViewBindings.findChildViewById(rootView, id);
      if (iconDiscipline == null) {
        break missingId;
      }

      id = R.id.score_view;
      QuizScoreView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only with all four views resolved. The root must be a LinearLayout for the cast to
      // succeed.
      return new ItemSimpleResultBinding((LinearLayout) rootView, groupLines, iconDiscipline,
          scoreView, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
