/*
 * Compound view that inflates a light or dark audio player layout and plays one audio source with
 * ExoPlayer. init picks the layout from the styled attribute or the constructor flag, then looks
 * up the player and control views and tints them. setAudioMedia chooses a URI, and
 * setAudioMediaUri replaces any earlier player with a new one that is prepared, paused at position
 * 0, and attached to both control views and the PlayerView. When the view detaches from its
 * window, the player is paused and released.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

import timber.log.Timber

class AudioMediaPlayerView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * Programmatic constructor: no attribute set is passed, so the flag alone picks the layout.
     */
    constructor(context: Context, useDarkMode: Boolean) : super(context) {
        init(null, useDarkMode)
    }

    private lateinit var playerView: PlayerView
    private lateinit var playerControlView: PlayerControlView
    private lateinit var playerControlViewStop: PlayerControlView
    private lateinit var btnPlayerPause: View
    private lateinit var btnPlayerPlay: View
    private lateinit var btnPlayerStop: View


    // ExoPlayer
    private var audioPlayer: SimpleExoPlayer? = null


    private fun init(attrs: AttributeSet?, forceUseDarkMode: Boolean? = null) {
        // The forced flag applies only without attrs; when attrs exist, the styled attribute
        // overwrites it, and a missing attribute reads as false.
        var useDarkMode = forceUseDarkMode ?: false
        attrs?.also {
            val a = context?.obtainStyledAttributes(it, R.styleable.AudioMediaPlayerView)
            useDarkMode = a?.getBoolean(0, false) ?: true
            a?.recycle()
        }

        val itemLayout = if (useDarkMode) {
            R.layout.view_audio_player_dark
        } else {
            R.layout.view_audio_player
        }

        // Inflating with attachToRoot true adds the layout's views as children, so the
        // findViewById calls below need the same ids in both layouts.
        LayoutInflater.from(getContext()).inflate(itemLayout, this, true)

        playerView = findViewById(R.id.player_view)
        playerControlView = findViewById(R.id.exoplayer_controls_seek)
        playerControlViewStop = findViewById(R.id.exoplayer_controls_play_stop)
        btnPlayerStop = findViewById(R.id.exo_stop)
        btnPlayerPause = findViewById(R.id.exo_pause)
        btnPlayerPlay = findViewById(R.id.exo_play)

        if (!useDarkMode) {
            val colorStateList = ColorStateList.valueOf(AppThemeManager.getLighterColorForContext(context))

            playerView.foregroundTintList = colorStateList
            // Overlay is looked up as nullable, so a layout without it simply skips the tint.
            val overlayView = findViewById<View>(R.id.overlay)

            overlayView?.setBackgroundTintList(colorStateList)
        } else {
            // Set button colors
            arrayOf<View>(btnPlayerPause,btnPlayerStop,btnPlayerPlay).forEach {
                it.setBackgroundTintList(ColorStateList.valueOf(AppThemeManager.alternateLightColor))
            }
        }
    }


    /**
     * A URI takes precedence over a file, and a file is used only if it exists; with neither,
     * nothing changes and any earlier player stays attached.
     */
    fun setAudioMedia(media: MediaWithFile?) {
        val file = media?.mediaFile
        val uri = media?.mediaUri
        when {
            uri != null -> setAudioMediaUri(uri)

            file != null && file.exists() -> {
                val audioUri = Uri.fromFile(file)
                setAudioMediaUri(audioUri)
            }
        }

    }

    private fun setAudioMediaUri(audioUri: Uri) {
        try {
            // The previous player is released before a new one is built, so only one holds
            // playback resources at a time.
            audioPlayer?.release()
            audioPlayer = SimpleExoPlayer.Builder(context).build()
            val mediaItem = MediaItem.fromUri(audioUri)

            audioPlayer?.setMediaItem(mediaItem)
            audioPlayer?.prepare()

            // The player is left prepared but paused at the start; playback begins only through
            // the controls.
            audioPlayer?.playWhenReady = false
            audioPlayer?.seekTo(0)

            playerControlView.player = audioPlayer
            playerControlViewStop.player = audioPlayer

            // Stop is done as pause plus seek to 0, which keeps the player prepared so Play works
            // again straight away.
            btnPlayerStop.setOnClickListener { v: View? ->
                audioPlayer?.playWhenReady = false
                audioPlayer?.seekTo(0)
            }

            playerView.player = audioPlayer

        } catch (e: Exception) {
            Timber.e("Could not init ExoPlayer to play audio")
        }
    }

    fun stopAudio() {
        audioPlayer?.playWhenReady = false
    }

    /**
     * Frees the player's resources; a later setAudioMedia builds a fresh player.
     */
    fun release() {
        audioPlayer?.release()
    }

    /**
     * Playback is paused and the player released before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        stopAudio()
        release()
        super.onDetachedFromWindow()
    }
}
