package com.jaldevan.balthazar.android.ui.core.tts.events

/**
 * A change in the speaking of the track id: playbackType 1 = started, 2 = done, 3 = error.
 */
data class TTSPlaybackEvent(val id: String?, val playbackType: Int)
