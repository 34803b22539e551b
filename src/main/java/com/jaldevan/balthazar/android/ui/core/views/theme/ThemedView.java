package com.jaldevan.balthazar.android.ui.core.views.theme;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager;

/**
 * A view painted with the app colour, or with the custom colour of its ColorableContext. Views
 * implement getContext() already.
 */
public interface ThemedView {
  Context getContext();

  default int getViewColor() {
    return AppThemeManager.INSTANCE.getColorForContext(getContext());
  }

  @NonNull
  default ColorStateList getViewColorStateList() {
    return AppThemeManager.INSTANCE.getColorStateListForContext(getContext());
  }
}
