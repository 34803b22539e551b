package com.jaldevan.balthazar.android.ui.core.dialogs;

/**
 * Told of the outcome of an EditValueDialogFragment: the value entered, or a cancellation.
 */
public interface EditValueDialogFragmentListener {
  void onValueValidated(String value);

  default void onCanceled() {
  }
}
