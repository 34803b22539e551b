/*
 * Holds three composable lambdas: the first two draw nothing, and the third draws the filled
 * favorite icon at 17.dp tinted with colorRedButton, with a null content description so
 * accessibility services skip it.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton

internal val lambda1: @Composable () -> Unit = { Unit }

internal val lambda2: @Composable () -> Unit = { Unit }

internal val lambda3: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_fave_on),
        contentDescription = null,
        modifier = Modifier.size(17.dp),
        tint = colorRedButton
    )
}
