/*
 * Plays a course video from a local file in an ExoPlayer view, driven by the data state that
 * PostVideoOnDemandViewModel publishes. The dataState observer reacts to a Completed result in one
 * of three ways: it builds and prepares a player for a ready file, shows a toast when no video is
 * found, or draws a locked screen and opens the content-locked dialog. The player is released in
 * onStop and rebuilt in onStart from the cached state. playbackPosition carries the position
 * across that release, across recreation through the saved-instance bundle, and into a delayed
 * seek after each rebuild. A CoursePresenter, created fresh for each activity instance, receives
 * the post and category, plus foreground and background events from ForegroundLifecycleCallback.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityCourseVideoVerticalBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseMvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CoursePresenter
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

class PostVideoOnDemandActivity : BaseActivity(), Player.Listener, ForegroundLifecycleCallback.Listener {

    companion object {

        const val SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY = "SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY"

        /**
         * Both extras may be null; onCreate reads them back under the same keys and passes them on
         * unchanged to the view model and presenter.
         */
        fun getStartingIntent(context: Context, category: Category?, post: Post?): Intent {
            val intent = Intent(context, PostVideoOnDemandActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", category)
            intent.putExtra("EXTRA_POST", post)
            return intent
        }
    }

    private val viewModel: PostVideoOnDemandViewModel by viewModels { CourseAndQuizViewModelsFactory() }
    private lateinit var binding: ActivityCourseVideoVerticalBinding
    private lateinit var presenter: CourseMvp.IPresenter
    /**
     * Last known position in milliseconds; it is filled from the saved bundle, by releaseExoplayer
     * and by onSaveInstanceState's fallback, and read when a new player is built.
     */
    private var playbackPosition: Long = 0L

    private var simpleExoplayer: SimpleExoPlayer? = null
    /**
     * Records that onStop released a live player, so onStart rebuilds one only in that case and
     * not on the first start.
     */
    private var wasPlayerReleasedOnStop = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCourseVideoVerticalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = createPresenter()

        subscribeObservers()

        window?.statusBarColor = Color.BLACK
        binding.btnClose.setOnClickListener {
            finish()
        }

        playbackPosition = savedInstanceState?.getLong(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY) ?: 0L

        // Only a fresh start or a new view model loads the content. On recreation a kept view
        // model's LiveData hands the last Completed state back to the new observer, which rebuilds
        // the player.
        val video = intent?.getParcelableExtra<Post>("EXTRA_POST")
        val category = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
        if (savedInstanceState == null || viewModel.dataState.value == null) {
            viewModel.loadData(category, video)
        }
        // The presenter is new on every create, recreation included, so it is configured here each
        // time rather than only when data is loaded.
        presenter.setPostContentTypeAndPreselectedPostId(video?.id, ContentType.COURSE_VIDEO)
        presenter.setFromQuestion(false, null, null)
        presenter.onCategoryReady(category)
        presenter.setCurrentPostSelected(video)

        // Paired with removeListener in onDestroy so the application-wide callback holds no
        // reference to a destroyed activity.
        ForegroundLifecycleCallback.get(application).addListener(this)
    }

    override fun onDestroy() {
        ForegroundLifecycleCallback.get(application).removeListener(this)
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onStop() {
        // Captured before releasing, because releaseExoplayer nulls the player and the flag would
        // otherwise always be false.
        wasPlayerReleasedOnStop = simpleExoplayer != null
        releaseExoplayer()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // After a stop and start the observer is not handed the unchanged Completed value again,
        // since LiveData redelivers only newer values to an active observer, so the player is
        // rebuilt here from the cached state.
        if (wasPlayerReleasedOnStop) {
            wasPlayerReleasedOnStop = false
            val dataState = viewModel.dataState.value
            if (dataState is DataState.Completed) {
                val data = dataState.result
                if (data is CourseVideoDataState.VideoFileReady) {
                    initializeExoplayer(isPortraitVideo = data.isPortraitVideo)
                    prepareExoPlayer(data.videoFile)
                }
            }
        }
    }

    private fun subscribeObservers() {
        // The destination is reported as consumed after navigating, so the same event does not
        // navigate again when observation restarts.
        viewModel.navigationDataState.observe(this, Observer { event ->
            event?.let { destination ->
                navigateTo(destination)
                viewModel.onNavigationStateConsumed()
            }
        })
        viewModel.dataState.observe(this, Observer { dataState: DataState<CourseVideoDataState>? ->
            when (dataState) {
                is DataState.Completed -> {
                    binding.loaderView.visibility = View.GONE
                    val data = dataState.result
                    if (data is CourseVideoDataState.VideoFileReady) {
                        initializeExoplayer(isPortraitVideo = data.isPortraitVideo)
                        prepareExoPlayer(data.videoFile)
                    } else if (data is CourseVideoDataState.NoVideoFound) {
                        displayNoContentError()
                    } else if (data is CourseVideoDataState.VideoLocked) {
                        displayAsLocked(data)
                    }
                }

                // While loading, the play control is hidden so it cannot act before a player
                // exists.
                DataState.Loading -> {
                    binding.exoplayerControlsPlayStop.hide()
                    binding.loaderView.visibility = View.VISIBLE
                }

                else -> {}
            }
        })
    }


    private fun displayNoContentError() {
        // An offline device gets the connectivity message, because a missing file is then likely a
        // failed download; otherwise the generic no-content title is shown.
        if (!ConnectivityUtils.isOnline(this)) {
            Toast.makeText(
                this,
                getLabel(R.string.courseAndQuiz_quizChapterListScreen_mediaDownload_internetNotReachable_message_text),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                this,
                getLabel(R.string.common_errorView_noContentError_title),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun displayAsLocked(data: CourseVideoDataState.VideoLocked) {
        // Show video thumbnail or white screen if no thumbnail available
        val thumbnailMediaWithFile = data.thumbnailMediaWithFile
        // The thumbnail is used only when its file is present on disk; a null or missing file
        // falls through to the plain white overlay.
        if (thumbnailMediaWithFile != null && thumbnailMediaWithFile.isFileExists()) {
            binding.exoplayerControlsPlayStop.hide()
            val mediaImageView = MediaImageView(this).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }
            mediaImageView.setMediaWithFile(
                data.thumbnailMediaWithFile,
                applyScaleType = ImageView.ScaleType.FIT_XY
            )
            // Index 1 places the thumbnail right after the container's first child in drawing
            // order, so children added after it, such as the overlay, draw over it.
            binding.container.addView(
                mediaImageView,
                1,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            binding.overlay.setBackgroundColor(Color.parseColor("#E6FFFFFF"))
            binding.overlay.visibility = View.VISIBLE
        } else {
            binding.overlay.setBackgroundColor(Color.WHITE)
            binding.overlay.visibility = View.VISIBLE
        }

        // The dialog opens in both branches, with the product vendor id and the locked post's id
        // as the source content.
        ContentLockedDialogFragment.display(
            fragmentManager = supportFragmentManager,
            contentType = ContentType.POST,
            productVendorId = data.productVendorId,
            fromContentId = data.postVideo.id
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the last known position when there is no player and never stores a negative position.
        val currentPosition: Long = maxOf(0L, simpleExoplayer?.currentPosition ?: playbackPosition)
        outState.putLong(SAVED_INSTANCE_PLAYER_CURRENT_POS_KEY, currentPosition)
    }

    private fun initializeExoplayer(isPortraitVideo: Boolean) {
        // A new player is built on each call; callers release the previous one first via onStop,
        // or call this once per delivered state.
        simpleExoplayer = SimpleExoPlayer.Builder(this).build()
        val playerView = binding.playerView
        playerView.player = simpleExoplayer

        val orientation: Int = resources.configuration.orientation
        // The player zooms when the video's orientation matches the screen, for example a portrait
        // video on a portrait screen, and keeps a fixed height otherwise, for example a landscape
        // video on a portrait screen.
        if (Configuration.ORIENTATION_PORTRAIT == orientation && isPortraitVideo
            || Configuration.ORIENTATION_LANDSCAPE == orientation && !isPortraitVideo
        ) {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        } else {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
        }

        binding.exoplayerControlsSeek.setPlayer(playerView.player)
        binding.exoplayerControlsPlayStop.setPlayer(playerView.player)

        playerView.setOnClickListener {
            binding.exoplayerControlsPlayStop.show()
        }
        // Returning true consumes every touch; only while the play control is hidden does a touch
        // reveal it and flip playWhenReady, pausing or resuming.
        playerView.setOnTouchListener { _, _ ->
            if (binding.exoplayerControlsPlayStop.isVisible.not()) {
                binding.exoplayerControlsPlayStop.show()
                simpleExoplayer?.let { player -> player.playWhenReady = !player.playWhenReady }
            }
            true
        }

        // The player prepares without starting; the overlay and play control stay visible until
        // onIsPlayingChanged reports playback and hides them.
        simpleExoplayer?.playWhenReady = false
        binding.overlay.visibility = View.VISIBLE
        binding.exoplayerControlsPlayStop.show()
        simpleExoplayer?.addListener(this)

        // The seek is posted 200 ms later so it runs after the caller's prepareExoPlayer has set
        // the media item; a position of 0 needs no seek.
        if (playbackPosition > 0L) {
            try {
                binding.playerView.postDelayed(
                    {
                        simpleExoplayer?.seekTo(playbackPosition)
                    },
                    200L
                )
            } catch (exception: Exception) {
                try {
                    Timber.e("Could not restore Playback position")
                } catch (e: Exception) {
                    Timber.e("Could not restore Playback position")
                }
            }
        }
    }

    private fun releaseExoplayer() {
        // The position is read before release because the player cannot report it afterwards; with
        // no player it resets to 0.
        playbackPosition = simpleExoplayer?.currentPosition ?: 0L
        simpleExoplayer?.release()
        binding.playerView.player = null
        simpleExoplayer = null
    }

    private fun prepareExoPlayer(videoMediaWithFile: MediaWithFile) {
        // The video is always read from the local media file, never streamed; the URI is handed to
        // the player built just before.
        val uri = Uri.fromFile(videoMediaWithFile.mediaFile)
        uri?.let {
            val item = MediaItem.fromUri(uri)
            simpleExoplayer?.setMediaItem(item)
            simpleExoplayer?.prepare()
        }
    }


    /**
     * Playing hides the overlay and play control; any pause, stop or buffering that ends playback
     * shows them again.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            binding.overlay.visibility = View.INVISIBLE
            binding.exoplayerControlsPlayStop.hide()
        } else {
            binding.overlay.visibility = View.VISIBLE
            binding.exoplayerControlsPlayStop.show()
        }
    }

    override fun onBecameForeground() {
        presenter.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        presenter.onActivityBecameBackground()
    }

    override fun hasForcedOrientation(): Boolean = false
    override fun isConnectedActivity(): Boolean = true

    fun createPresenter(): CourseMvp.IPresenter {
        // Core services come from ServiceProvider, push notifications as an optional feature, and
        // the ContentLockedManager gets the application context so it does not hold this activity.
        return CoursePresenter(
            lbContentDataSource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT),
            favoriteService = ServiceProvider.getCoreService(FeatureCore.FAVORITES),
            analyticsManager = ServiceProvider.getCoreService(FeatureCore.ANALYTICS),
            counterManager = AppServiceProvider.counterManager(),
            libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY),
            appEventsManager = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS),
            nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS),
            contentLockedManager = ContentLockedManager(context = applicationContext),
            userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION),
            appConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG),
            pushNotificationService = ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS)
        )
    }
}
