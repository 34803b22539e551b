/*
 * Gives typed access to the activity_imagepicker layout: a camera button, a gallery button and an
 * image view under a ConstraintLayout root. Both inflate methods inflate detached and pass the
 * root to bind. Bind looks up the three children by id and builds the binding only when every one
 * is found; otherwise it throws with the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityImagepickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final Button galleryButton;

  /**
   * Bound like the buttons; bind checks only that the id is present, not that an image is set.
   */
  @NonNull
  public final ImageView pickedImage;

  private ActivityImagepickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cameraButton, @NonNull Button galleryButton,
      @NonNull ImageView pickedImage) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
    this.galleryButton = galleryButton;
    this.pickedImage = pickedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagepickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root get layout params from it, while
    // the returned view stays the root and not the parent.
    View root = inflater.inflate(R.layout.activity_imagepicker, parent, false);
    // attachToParent set to true needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagepickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The check order is camera_button, gallery_button, picked_image. If both buttons are
      // missing, only camera_button is reported.
      id = R.id.camera_button;
      Button cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.gallery_button;
      Button galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.picked_image;
      ImageView pickedImage = ViewBindings.findChildViewById(rootView, id);
      if (pickedImage == null) {
        break missingId;
      }

      // The ConstraintLayout cast of the root happens only after the three lookups pass.
      return new ActivityImagepickerBinding((ConstraintLayout) rootView, cameraButton,
          galleryButton, pickedImage);
    }
    // If picked_image is absent, id holds R.id.picked_image, and the message ends with its
    // package:id/picked_image name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
