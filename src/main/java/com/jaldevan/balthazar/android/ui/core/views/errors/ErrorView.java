/*
 * Builds an error panel in code: a vertical, centred LinearLayout holding an icon, a title, a text
 * and a button, all hidden at first. Each setter fills one child and shows it only when there is
 * something to show: a non-zero icon, non-empty text, or a listener for the button. A button click
 * calls whatever listener the field holds at that moment, so replacing the listener needs no new
 * click handler.
 */
package com.jaldevan.balthazar.android.ui.core.views.errors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jaldevan.balthazar.android.R;

/**
 * A full error state: an optional icon, title and text, and a button that appears once a listener
 * is set. Its default label is the common retry label.
 */
public class ErrorView extends LinearLayout {

  public interface ErrorButtonListener {
    void onErrorButtonClicked();
  }

  private final ImageView iconView;
  private final TextView titleView;
  private final TextView textView;
  private final Button button;
  @Nullable
  private ErrorButtonListener errorButtonListener;

  public ErrorView(@NonNull Context context) {
    this(context, null);
  }

  public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The children are created here rather than inflated. They are added in the order icon, title,
   * text, button, which is their order from top to bottom.
   */
  public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    iconView = new ImageView(context);
    iconView.setVisibility(GONE);
    titleView = new TextView(context);
    titleView.setGravity(Gravity.CENTER);
    titleView.setVisibility(GONE);
    textView = new TextView(context);
    textView.setGravity(Gravity.CENTER);
    textView.setVisibility(GONE);
    button = new Button(context);
    button.setText(R.string.common_alert_retryButton_text);
    button.setVisibility(GONE);
    // The lambda reads the field when clicked, so a listener set later is the one used, and a
    // cleared listener turns the click into a no-op.
    button.setOnClickListener(v -> {
      if (errorButtonListener != null) {
        errorButtonListener.onErrorButtonClicked();
      }
    });
    addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public void setErrorIcon(@DrawableRes int iconRes) {
    iconView.setImageResource(iconRes);
    // Resource 0 hides the icon, and any other id shows it.
    iconView.setVisibility(iconRes != 0 ? VISIBLE : GONE);
  }

  public void setErrorTitle(@Nullable CharSequence title) {
    setTextOrHide(titleView, title);
  }

  public void setErrorTitle(@StringRes int titleRes) {
    // The resource is resolved to its string and then follows the same rule, so an empty string
    // hides the title.
    setTextOrHide(titleView, getContext().getString(titleRes));
  }

  public void setErrorText(@Nullable CharSequence text) {
    setTextOrHide(textView, text);
  }

  public void setErrorText(@StringRes int textRes) {
    setTextOrHide(textView, getContext().getString(textRes));
  }

  @Nullable
  public ErrorButtonListener getErrorButtonListener() {
    return errorButtonListener;
  }

  /** A null listener hides the button. */
  public void setErrorButtonListener(@Nullable ErrorButtonListener listener) {
    errorButtonListener = listener;
    // Visibility follows the listener, so the button shows only when a click has somewhere to go.
    button.setVisibility(listener != null ? VISIBLE : GONE);
  }

  public void setErrorButtonListener(@Nullable CharSequence buttonText,
      @Nullable ErrorButtonListener listener) {
    // A null text keeps the current label, which is the retry label unless it was changed.
    if (buttonText != null) {
      button.setText(buttonText);
    }
    setErrorButtonListener(listener);
  }

  public void setErrorButtonTextRes(@StringRes int textRes) {
    // Changes only the label; the listener and the button's visibility stay as they are.
    button.setText(textRes);
  }

  public boolean isErrorButtonEnabled() {
    return button.isEnabled();
  }

  public void setErrorButtonEnabled(boolean enabled) {
    button.setEnabled(enabled);
  }

  private static void setTextOrHide(TextView view, @Nullable CharSequence text) {
    view.setText(text);
    // Null or empty text sets the view to GONE, so it takes no space in the column.
    view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
  }
}
