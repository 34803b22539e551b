/*
 * Plays a bundled raw video full screen. It plays either the intro video or, when started with the
 * parent extra, the parent video resumed from a given millisecond position. onCreate picks the
 * layout and start position, and initVideo loads the resource, then seeks and starts once the
 * player is prepared. The first rendered frame starts a one-second main-thread timer whose ticks
 * record the position and decide whether the close button shows; back presses are ignored until it
 * does. finish stops the timer and, for the intro video only, reports the whole seconds watched as
 * an app event.
 */
package com.jaldevan.balthazar.android.ui.ads.interstitial

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.MediaController
import android.widget.VideoView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createViewIntroVideo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

import java.util.concurrent.TimeUnit

import timber.log.Timber

class InterstitialVideoActivity: BaseMvpActivity<Mvp.IPresenter<*>>(), MediaPlayer.OnInfoListener {

    companion object {
        const val SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY = "SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY"
        const val EXTRA_PARENT_VIDEO = "EXTRA_PARENT_VIDEO"

        /**
         * Carries no extras, so the intro video plays from 0 and isParentVideo stays false.
         */
        fun getInterstitialIntroVideoStartingIntent(context: Context): Intent {
            return Intent(context, InterstitialVideoActivity::class.java)
        }

        /**
         * currentPosition is in milliseconds and is later handed to MediaPlayer.seekTo.
         */
        fun getInterstitialParentVideoStartingIntent(context: Context, currentPosition: Int): Intent {
            return Intent(context, InterstitialVideoActivity::class.java).apply {
                putExtra(EXTRA_PARENT_VIDEO, true)
                putExtra(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, currentPosition)
            }
        }
    }

    private var videoView: VideoView? = null
    private var btnClose: View? = null

    private var isParentVideo = false

    /**
     * Millisecond seek target applied when the player is prepared. It is taken from the intent and
     * replaced by a positive saved-state value.
     */
    private var playbackPosition = 0
    /**
     * Refreshed on every timer tick, so the value that onSaveInstanceState stores can lag the real
     * position by up to a second.
     */
    private var currentVideoPosition = 0
    /**
     * onCreate sets this to 0, and any value below 1 makes the close button appear on the first
     * tick.
     */
    private var minDurationInSeconds = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every second until finish() or onDestroy removes it.
     */
    private val runningTimerRunnable = object : Runnable {
        override fun run() {
            try {
                checkCloseAllowed()
            } finally {
                handler.postDelayed(this, 1000)
            }
        }
    }


    override fun hasForcedOrientation(): Boolean {
        // Only the unique flavor playing the intro counts as forced; the parent video instead
        // requests landscape itself in onCreate.
        return FlavorUtils.isAppUnique() && intent?.getBooleanExtra(EXTRA_PARENT_VIDEO, false) != true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isParentVideo = intent?.getBooleanExtra(EXTRA_PARENT_VIDEO, false) ?: false
        if (isParentVideo) {
            playbackPosition = intent?.getIntExtra(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, 0) ?: 0
            if (savedInstanceState == null) {
                // Requested only on first creation, not after a recreation.
                forceOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
        }

        if (FlavorUtils.isAppUnique() && !isParentVideo) {
            setContentView(R.layout.activity_interstitial_video_portrait)
        } else {
            setContentView(R.layout.activity_interstitial_video)
        }
        window.statusBarColor = Color.BLACK

        videoView = findViewById(R.id.video_view)
        btnClose = findViewById<View>(R.id.btn_close)?.also {
            it.setOnClickListener {
                finish()
            }
            // INVISIBLE keeps the button's layout space while hidden until the timer shows it.
            it.visibility = View.INVISIBLE
        }

        minDurationInSeconds = 0

        // A non-zero saved position wins, so progress survives recreation. Otherwise the position
        // from the intent is kept.
        savedInstanceState?.getInt(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY)?.takeIf { it > 0 }?.let {
            playbackPosition = it
        }

        initVideo()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A positive position is saved 2000 ms ahead, so 5300 ms is stored as 7300 and playback
        // resumes there. A zero position is stored as 0 and is ignored on restore.
        outState.putInt(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, if (currentVideoPosition > 0) currentVideoPosition + 2000 else currentVideoPosition)
    }

    override fun onDestroy() {
        // Without this, the self-reposting runnable would keep running on the main looper after
        // the activity is gone.
        handler.removeCallbacks(runningTimerRunnable)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back does nothing while the close button is hidden.
        btnClose?.takeIf { it.visibility == View.VISIBLE }?.let {
            super.onBackPressed()
        }
    }

    override fun finish() {
        Timber.i("Stopped with duration = ${videoView?.currentPosition}")

        handler.removeCallbacks(runningTimerRunnable)

        // The parent video produces no app event.
        if (!isParentVideo) {
            val appEventService: AppEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS)
            val timeElaspedInMillis = videoView?.currentPosition ?: 0
            // toSeconds truncates, so 12800 ms is reported as 12 seconds.
            appEventService.trackAppEvent(appEventService.createViewIntroVideo(TimeUnit.MILLISECONDS.toSeconds(timeElaspedInMillis.toLong()).toInt()))
        }

        super.finish()
    }


    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }


    private fun initVideo() {
        val uri: Uri = when {
            isParentVideo -> Uri.parse("android.resource://${packageName}/raw/${FlavorUtils.getParentVideoFilename()}")
            else -> Uri.parse("android.resource://${packageName}/raw/${FlavorUtils.getIntroVideoFilename()}")
        }

        try {
            videoView?.setVideoURI(uri)
            videoView?.setOnCompletionListener {
                finish()
            }

            val videoController = MediaController(this)
            videoView?.setMediaController(videoController)
            videoView?.setOnInfoListener(this)
            videoController.setAnchorView(videoView)

            // Playback starts only after the seek completes, even when the target is 0.
            videoView?.setOnPreparedListener { mediaPlayer ->
                try {
                    mediaPlayer.seekTo(playbackPosition)
                    mediaPlayer.setOnSeekCompleteListener {
                        try {
                            videoView?.start()
                        } catch (e: Exception) {
                            Timber.e("Could not load video")
                            finish()
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Could not load video")
                    finish()
                }
            }

        } catch (e: Exception) {
            Timber.e("Could not load video")
            finish()
        }
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Removing before posting keeps a single timer chain if the rendering-start info
            // arrives more than once.
            handler.removeCallbacks(runningTimerRunnable)
            handler.post(runningTimerRunnable)
            return true
        }
        return false
    }

    private fun checkCloseAllowed() {
        currentVideoPosition = videoView?.currentPosition ?: 0
        // The position is compared in whole seconds against minDurationInSeconds.
        if (minDurationInSeconds < 1 || TimeUnit.MILLISECONDS.toSeconds((videoView?.currentPosition ?: 0).toLong()) >= minDurationInSeconds) {
            btnClose?.visibility = View.VISIBLE
        } else {
            btnClose?.visibility = View.INVISIBLE
        }
    }
}
