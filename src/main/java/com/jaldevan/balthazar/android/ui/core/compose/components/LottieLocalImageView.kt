/*
 * Embeds a MediaImageView through AndroidView to play a raw animation resource: the factory builds
 * the view once with full width and a fixed height, then update loads and starts the animation.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

@Composable
fun LottieLocalImageView(
    modifier: Modifier = Modifier,
    lottieRawResId: Int,
) {
    // Update runs again on recomposition, so a changed lottieRawResId reloads and restarts
    // playback.
    AndroidView(
        factory = { context ->
            MediaImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200.asPx)
                setAdjustViewBounds(false)
            }
        },
        update = { view ->
            view.setAnimation(lottieRawResId)
            view.playAnimation()
        },
        modifier = modifier,
    )
}
