/*
 * Holds a composable that draws the share icon, taking its drawable from the balthazar R class and
 * its content description from the imported app R class.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.jaldevan.testsdefrancaisv2.R

internal val shareIcon: @Composable () -> Unit = { Icon(
  painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_share_white_24dp),
  contentDescription = stringResource(id = R.string.common_share_text),
) }
