/*
 * Review screen for a recorded video. It resolves which video to play, either from an intent extra
 * or from the last video path kept in shared preferences, and places an ExoPlayerFragment for it
 * in the video container. When a category is also supplied, an ExerciseFragment for that category
 * fills the quiz container. The status bar and toolbar are styled here, and the activity has no
 * presenter.
 */
package com.jaldevan.balthazar.android.ui.oral.video.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ActivityOralVideoAutoReviewBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams

class VideoAutoReviewActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), ColorableContext {
    private lateinit var binding: ActivityOralVideoAutoReviewBinding

    companion object {
        /**
         * ExoPlayerFragment also reads this as its argument key, so both sides must use the same
         * value.
         */
        const val EXTRA_VIDEO_FILE = "EXTRA_VIDEO_FILE"
        fun getStartingIntent(context: Context, filePath: String, parentCategory: Category?): Intent {
            return Intent(context, VideoAutoReviewActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", parentCategory)
                putExtra(EXTRA_VIDEO_FILE, filePath)
            }
        }
        /**
         * This intent carries no file path, so onCreate falls back to the last saved video from
         * shared preferences.
         */
        fun getStartingIntentForLastSavedVideo(context: Context, videoRecorderCategory: Category): Intent {
            return Intent(context, VideoAutoReviewActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", videoRecorderCategory)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOralVideoAutoReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.statusBarColor = AppThemeManager.getQuizBackgroundColorForContext(this)
        // Assigning this flag replaces any other system UI flags and requests dark status bar
        // icons over the quiz background color.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // An explicit path wins; the stored last video is used only when the extra is missing, as
        // with an intent from getStartingIntentForLastSavedVideo.
        val videoToPlay = intent?.getStringExtra(EXTRA_VIDEO_FILE)
                ?: SharedPreferencesUtils.getInstance(this).getLastOralVideoSaved()
        // When neither source yields a video, neither fragment is added.
        if (!TextUtils.isEmpty(videoToPlay)) {
            // Fragments are added only on first creation; after recreation the fragment manager
            // restores them.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().replace(
                        R.id.fragment_container_video,
                        ExoPlayerFragment.newInstance(videoToPlay)).commit()
            }

            val videoCategory = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
            // The exercise fragment needs a category; without one, only the video is shown.
            if (videoCategory != null && savedInstanceState == null) {
                supportFragmentManager.beginTransaction().replace(
                        R.id.fragment_container_quiz,
                        ExerciseFragment.newInstance(ExerciseScreenParams(parentCategory = videoCategory))).commit()
            }
        }
    }

    override fun createPresenter(): Mvp.IPresenter<*>? = null

    override fun isConnectedActivity(): Boolean = true

    override val customColorCode: String? by lazy {
        // No category is passed here: the category of the played video is not known
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT))
    }
}
