/*
 * Gives typed access to the four children of the item_training_testing_discipline layout: a
 * background ImageView, a MediaImageView icon, and two TextViews for progression and title. Field
 * names follow the layout IDs, which is why three of them repeat the layout prefix. inflate
 * creates the tree and delegates to bind, which may also be called on an existing root. bind
 * searches the IDs in the order backgound_image, icon, progression, title. It throws a
 * NullPointerException naming the first missing resource, or returns a holder whose references
 * never change.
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
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

/**
 * Binds item_training_testing_discipline: a LinearLayout root with 4 required views.
 */
public final class ItemTrainingTestingDisciplineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgoundImage;

  /**
   * Declared as MediaImageView, so the view under this ID must be that type, not just any
   * ImageView, or bind's assignment throws ClassCastException.
   */
  @NonNull
  public final MediaImageView itemTrainingTestingDisciplineIconImageview;

  @NonNull
  public final TextView itemTrainingTestingDisciplineProgressionTextview;

  @NonNull
  public final TextView itemTrainingTestingDisciplineTitleTextview;

  private ItemTrainingTestingDisciplineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backgoundImage,
      @NonNull MediaImageView itemTrainingTestingDisciplineIconImageview,
      @NonNull TextView itemTrainingTestingDisciplineProgressionTextview,
      @NonNull TextView itemTrainingTestingDisciplineTitleTextview) {
    this.rootView = rootView;
    this.backgoundImage = backgoundImage;
    this.itemTrainingTestingDisciplineIconImageview = itemTrainingTestingDisciplineIconImageview;
    this.itemTrainingTestingDisciplineProgressionTextview = itemTrainingTestingDisciplineProgressionTextview;
    this.itemTrainingTestingDisciplineTitleTextview = itemTrainingTestingDisciplineTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingTestingDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingTestingDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters here. The root is added
    // by the addView call below only on request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_training_testing_discipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingTestingDisciplineBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before each lookup, the throw after the block reports the view that
    // broke out. For example, if the icon is present but
    // item_training_testing_discipline_progression_textview is absent, that ID's resource name is
    // in the message and the title lookup never runs.
    missingId: {
      id = R.id.backgound_image;
      ImageView backgoundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgoundImage == null) {
        break missingId;
      }

      id = R.id.item_training_testing_discipline_icon_imageview;
      MediaImageView itemTrainingTestingDisciplineIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingTestingDisciplineIconImageview == null) {
        break missingId;
      }

      id = R.id.item_training_testing_discipline_progression_textview;
      TextView itemTrainingTestingDisciplineProgressionTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingTestingDisciplineProgressionTextview == null) {
        break missingId;
      }

      id = R.id.item_training_testing_discipline_title_textview;
      TextView itemTrainingTestingDisciplineTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingTestingDisciplineTitleTextview == null) {
        break missingId;
      }

      // All four views were found. The root passed to bind must be a LinearLayout or this cast
      // throws.
      return new ItemTrainingTestingDisciplineBinding((LinearLayout) rootView, backgoundImage,
          itemTrainingTestingDisciplineIconImageview,
          itemTrainingTestingDisciplineProgressionTextview,
          itemTrainingTestingDisciplineTitleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
