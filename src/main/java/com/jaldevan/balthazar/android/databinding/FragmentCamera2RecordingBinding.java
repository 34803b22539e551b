/*
 * Binds the fragment_camera_2_recording layout: a FrameLayout root with a TextureView, four
 * control images, a recording indicator, a countdown overlay, and countdown and timer texts.
 * Callers obtain an instance from an inflate overload or by passing an existing root to bind. bind
 * searches the nine ids in declaration order and constructs the binding only when all are found;
 * otherwise the first absent id is reported in the exception. Fields are final, so the same view
 * instances are held for the binding's lifetime.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

/**
 * Binds fragment_camera_2_recording: a FrameLayout root with 9 required views.
 */
public final class FragmentCamera2RecordingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnReset;

  @NonNull
  public final ImageView btnStart;

  @NonNull
  public final ImageView btnStop;

  @NonNull
  public final ImageView imgRedRecordingIndicator;

  @NonNull
  public final FrameLayout overlayCountdown;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView txtCountdown;

  @NonNull
  public final TextView txtTimer;

  private FragmentCamera2RecordingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnClose, @NonNull ImageView btnReset, @NonNull ImageView btnStart,
      @NonNull ImageView btnStop, @NonNull ImageView imgRedRecordingIndicator,
      @NonNull FrameLayout overlayCountdown, @NonNull TextureView textureView,
      @NonNull TextView txtCountdown, @NonNull TextView txtTimer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnReset = btnReset;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.imgRedRecordingIndicator = imgRedRecordingIndicator;
    this.overlayCountdown = overlayCountdown;
    this.textureView = textureView;
    this.txtCountdown = txtCountdown;
    this.txtTimer = txtTimer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCamera2RecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCamera2RecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it hands back the root itself, and the optional attach
    // follows. With attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_camera_2_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCamera2RecordingBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out of this block past the return, leaving id on that lookup. For
    // example, texture_view is the seventh lookup, so if it is absent the two text lookups after
    // it are skipped and the message names texture_view.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_start;
      ImageView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      ImageView btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.img_red_recording_indicator;
      ImageView imgRedRecordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgRedRecordingIndicator == null) {
        break missingId;
      }

      id = R.id.overlay_countdown;
      FrameLayout overlayCountdown = ViewBindings.findChildViewById(rootView, id);
      if (overlayCountdown == null) {
        break missingId;
      }

      id = R.id.texture_view;
      // The result is assigned to TextureView, so a view of another type under this id fails here
      // with ClassCastException.
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.txt_countdown;
      TextView txtCountdown = ViewBindings.findChildViewById(rootView, id);
      if (txtCountdown == null) {
        break missingId;
      }

      id = R.id.txt_timer;
      TextView txtTimer = ViewBindings.findChildViewById(rootView, id);
      if (txtTimer == null) {
        break missingId;
      }

      // Needs a FrameLayout root for the cast; other root types throw ClassCastException here.
      return new FragmentCamera2RecordingBinding((FrameLayout) rootView, btnClose, btnReset,
          btnStart, btnStop, imgRedRecordingIndicator, overlayCountdown, textureView, txtCountdown,
          txtTimer);
    }
    // getResourceName converts the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
