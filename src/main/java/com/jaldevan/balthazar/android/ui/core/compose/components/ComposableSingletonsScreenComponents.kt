/*
 * Exposes four composable slots that draw nothing, each shared as a single instance so passing one
 * leaves that slot blank.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable

// Empty composable contents used by the screen components.
internal object ComposableSingletonsScreenComponents {
  @JvmField
  val emptyHeader: @Composable () -> Unit = {}

  @JvmField
  val emptyHeaderContent: @Composable () -> Unit = {}

  @JvmField
  val lambda_3: @Composable () -> Unit = {}

  @JvmField
  val lambda_4: @Composable () -> Unit = {}
}
