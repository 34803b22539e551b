/*
 * Holds typed references to the LinearLayout root and five children of one inflated layout: a
 * loader, two image views, a text view and a PDFView from the barteksc PDF viewer library. Both
 * inflate overloads end in bind, which looks each id up once in field order. Bind passes the
 * results to the private constructor only when all are found. Otherwise it throws a
 * NullPointerException naming the first missing id, so any instance has every field set.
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

import com.github.barteksc.pdfviewer.PDFView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

/**
 * Binds fragment_training_annals_subject: a LinearLayout root with 5 required views.
 */
public final class FragmentTrainingAnnalsSubjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoaderView progressBar;

  @NonNull
  public final ImageView trainingAnnalsSubjectDownloadButton;

  @NonNull
  public final TextView trainingAnnalsSubjectPageCounterTextview;

  @NonNull
  public final PDFView trainingAnnalsSubjectPdfView;

  @NonNull
  public final ImageView trainingAnnalsSubjectShareButton;

  private FragmentTrainingAnnalsSubjectBinding(@NonNull LinearLayout rootView,
      @NonNull LoaderView progressBar, @NonNull ImageView trainingAnnalsSubjectDownloadButton,
      @NonNull TextView trainingAnnalsSubjectPageCounterTextview,
      @NonNull PDFView trainingAnnalsSubjectPdfView,
      @NonNull ImageView trainingAnnalsSubjectShareButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.trainingAnnalsSubjectDownloadButton = trainingAnnalsSubjectDownloadButton;
    this.trainingAnnalsSubjectPageCounterTextview = trainingAnnalsSubjectPageCounterTextview;
    this.trainingAnnalsSubjectPdfView = trainingAnnalsSubjectPdfView;
    this.trainingAnnalsSubjectShareButton = trainingAnnalsSubjectShareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainingAnnalsSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainingAnnalsSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always detached at inflation time so the parent supplies layout parameters and bind receives
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_training_annals_subject, parent, false);
    if (attachToParent) {
      // Attaching is manual. A true flag needs a non-null parent, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingAnnalsSubjectBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block, skipping the constructor and leaving id on the
    // missing view.
    missingId: {
      id = R.id.progressBar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.training_annals_subject_download_button;
      ImageView trainingAnnalsSubjectDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsSubjectDownloadButton == null) {
        break missingId;
      }

      id = R.id.training_annals_subject_page_counter_textview;
      TextView trainingAnnalsSubjectPageCounterTextview = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsSubjectPageCounterTextview == null) {
        break missingId;
      }

      // This id mixes case, and the lookup uses it exactly as declared in R.
      id = R.id.training_annals_subject_pdfView;
      PDFView trainingAnnalsSubjectPdfView = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsSubjectPdfView == null) {
        break missingId;
      }

      id = R.id.training_annals_subject_share_button;
      ImageView trainingAnnalsSubjectShareButton = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsSubjectShareButton == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast fails with ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentTrainingAnnalsSubjectBinding((LinearLayout) rootView, progressBar,
          trainingAnnalsSubjectDownloadButton, trainingAnnalsSubjectPageCounterTextview,
          trainingAnnalsSubjectPdfView, trainingAnnalsSubjectShareButton);
    }
    // Example: if the first three views are found but training_annals_subject_pdfView is absent,
    // id still holds that id, and getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding stops at the first absent view, so only that one is reported even if later ones are
    // missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
