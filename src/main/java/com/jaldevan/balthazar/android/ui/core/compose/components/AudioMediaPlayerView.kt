package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * The audio player view in compose. The medium is loaded when the view is created; the audio
 * stops whenever shouldStopMedia turns true.
 */
@Composable
fun AudioMediaPlayerView(
    modifier: Modifier = Modifier,
    mediaWithFile: MediaWithFile?,
    shouldStopMedia: Boolean = false
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView(context).apply {
                setAudioMedia(mediaWithFile)
            }
        },
        update = { playerView ->
            if (shouldStopMedia) {
                playerView.stopAudio()
            }
        }
    )
}
