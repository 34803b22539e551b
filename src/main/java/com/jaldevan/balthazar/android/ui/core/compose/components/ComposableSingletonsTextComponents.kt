package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable

// Empty composable content used by the text components.
internal object ComposableSingletonsTextComponents {
  /**
   * Draws nothing; the object field holds one instance shared by every caller.
   */
  @JvmField
  val lambda_1: @Composable () -> Unit = {}
}
