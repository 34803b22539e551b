/*
 * Holds two composable lambdas that draw the same 20 dp dark-gray close icon, labelled with the
 * shared close-button text for accessibility.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.R

/**
 * As object fields, each lambda is built once, and that one instance is handed to every caller.
 */
internal object ComposableSingletonsDialogs {
  /**
   * The tint replaces the drawable's own colours, and the fixed 20 dp size makes the icon
   * independent of the drawable's intrinsic size.
   */
  @JvmField
  val lambda_1: @Composable () -> Unit = {
      Icon(
          painter = painterResource(R.drawable.ic_close_white_24dp),
          contentDescription
              = stringResource(R.string.common_alert_closeButton_text),
          modifier = Modifier.size(20.dp),
          tint = Color.DarkGray)
    }

  /**
   * Same content as lambda_1, so changing the icon means editing both fields.
   */
  @JvmField
  val lambda_2: @Composable () -> Unit = {
      Icon(
          painter = painterResource(R.drawable.ic_close_white_24dp),
          contentDescription
              = stringResource(R.string.common_alert_closeButton_text),
          modifier = Modifier.size(20.dp),
          tint = Color.DarkGray)
    }
}
