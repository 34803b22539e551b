/*
 * Plays a single video, given as a path string in the fragment's arguments, in an ExoPlayer tied
 * to the fragment's start and stop. A new player is built in onStart and released in onStop.
 * playbackPosition carries the last position between those cycles, and the saved state bundle
 * carries it across recreation. Each new player starts paused at that position with the overlay
 * shown. The fragment then listens to play state changes, hiding the overlay and the play/stop
 * controls while playing and showing them otherwise.
 */
package com.jaldevan.balthazar.android.ui.oral.video.review

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.jaldevan.balthazar.android.databinding.FragmentExoplayerBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity.Companion.EXTRA_VIDEO_FILE
import kotlin.math.max

class ExoPlayerFragment : MvpFragment<Mvp.IPresenter<*>>(), Player.Listener {
    private var _binding: FragmentExoplayerBinding? = null
    /**
     * Throws if read while _binding is still null, so it may only be used once onCreateView has
     * run.
     */
    private val binding get() = _binding!!

    private lateinit var simpleExoplayer: SimpleExoPlayer
    /**
     * Milliseconds into the video; it is 0 on first creation and is updated each time the player
     * is released.
     */
    private var playbackPosition: Long = 0

    companion object {
        const val SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY = "SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY"
        fun newInstance(videoPath: String?): ExoPlayerFragment {
            val args = Bundle().apply {
                putString(EXTRA_VIDEO_FILE, videoPath)
            }
            return ExoPlayerFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        playbackPosition = savedInstanceState?.getLong(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY) ?: 0
        _binding = FragmentExoplayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        initializeExoplayer()
    }

    override fun onStop() {
        releaseExoplayer()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Negative positions are clamped to 0, so the value restored in onCreateView is never
        // below zero.
        outState.putLong(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, max(0L, simpleExoplayer.currentPosition))
    }

    private fun initializeExoplayer() {
        simpleExoplayer = SimpleExoPlayer.Builder(requireContext()).build()
        prepareExoplayer()

        val playerView = binding.playerView
        playerView.player = simpleExoplayer
        binding.exoplayerControlsSeek.setPlayer(playerView.player)
        binding.exoplayerControlsPlayStop.setPlayer(playerView.player)

        playerView.setOnClickListener {
            binding.exoplayerControlsPlayStop.show()
        }
        // The listener returns true and so consumes the touch. While the play/stop controls are
        // hidden, a touch shows them and flips playWhenReady, so a paused video starts playing.
        playerView.setOnTouchListener { _, _ ->
            if (!binding.exoplayerControlsPlayStop.isVisible) {
                binding.exoplayerControlsPlayStop.show()
                simpleExoplayer.playWhenReady = !simpleExoplayer.playWhenReady
            }
            true
        }

        // Seeking and pausing after setup resumes from where playback left off, but the video
        // waits for a user action before playing.
        simpleExoplayer.seekTo(playbackPosition)
        simpleExoplayer.playWhenReady = false
        binding.overlay.visibility = View.VISIBLE
        simpleExoplayer.addListener(this)
    }

    private fun releaseExoplayer() {
        playbackPosition = simpleExoplayer.currentPosition
        simpleExoplayer.release()
    }

    private fun prepareExoplayer() {
        // The path string is turned into a Uri and wrapped in a MediaItem, and prepare() then
        // loads it into the player.
        val videoPathFromActivity = Uri.parse(arguments?.getString(EXTRA_VIDEO_FILE))
        videoPathFromActivity?.let {
            val mediaItem = MediaItem.fromUri(videoPathFromActivity)
            simpleExoplayer.setMediaItem(mediaItem)
            simpleExoplayer.prepare()
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            binding.overlay.visibility = View.INVISIBLE
            binding.exoplayerControlsPlayStop.hide()
        } else {
            binding.overlay.visibility = View.VISIBLE
            binding.exoplayerControlsPlayStop.show()
        }
    }

    override fun createPresenter(): Mvp.IPresenter<*>? = null
}
