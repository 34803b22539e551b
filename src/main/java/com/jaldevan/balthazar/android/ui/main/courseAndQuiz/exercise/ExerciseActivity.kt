package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class ExerciseActivity : BaseComposeActivity(), ColorableContext, IContentScreen,
        ForegroundLifecycleCallback.Listener {

    private val viewModel: ExerciseViewModel by viewModels { CourseAndQuizViewModelsFactory(applicationContext) }

    private var signupFormDisplayed = false
    /**
     * Any result other than RESULT_OK, including the user backing out of the signup form, ends the
     * exercise. It goes through doFinishActivity, so any end-of-exercise result is still returned.
     */
    private val signupActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (Activity.RESULT_OK != activityResult.resultCode) {
            doFinishActivity()
        }
    }


    /**
     * This is lazy, so the library content service is looked up on first read rather than at
     * construction.
     */
    override val customColorCode: String? by lazy {
        initCustomColor((ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource))
    }

    companion object {
        const val RESULT_END_OF_EXERCISE_CONTENT = "RESULT_END_OF_EXERCISE_CONTENT"
        const val RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER = "RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER"
        /**
         * The params are always stored under EXTRA_EXERCISE, which onCreate reads back. The
         * category and color extras are added only when non-null.
         */
        fun getStartingIntent(context: Context, params: ExerciseScreenParams): Intent {
            val intent = Intent(context, ExerciseActivity::class.java)
            intent.putExtra("EXTRA_EXERCISE", params)
            params.parentCategory?.let {
                intent.putExtra("EXTRA_CATEGORY", it)
            }
            params.sponsorInfoColorCode?.let {
                intent.putExtra("EXTRA_CUSTOM_COLOR_CODE", it)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status bar clear
        val quizBackgroundColor = AppThemeManager.getQuizBackgroundColorForContext(this)
        window?.setStatusBarColor(quizBackgroundColor)
        // A light status bar uses dark icons so they stay readable over the quiz background color.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        setContentWithoutToolbar(viewModel) {
            ExerciseScreen(
                viewModel = viewModel,
                params = intent?.getParcelableExtra("EXTRA_EXERCISE"),
                customColorCode = this.customColorCode,
                onCloseClickCallback = this::doFinishActivity
            )
        }
        viewModel.let { viewModel ->
            ForegroundLifecycleCallback.get(application).addListener(this)
            if (viewModel.checkMustSignupBeforeContinuingExercise()) {
                showSignupMandatoryPage()
            }

        }
    }

    /**
     * The result is set only when an end-of-exercise configuration exists. Otherwise the caller
     * receives the default RESULT_CANCELED.
     */
    override fun doFinishActivity() {
        // Hand the end-of-exercise content back to the caller when there is one
        viewModel.getEndOfExerciseConfiguration()?.let { endOfExerciseConfiguration ->
            val resultIntent = Intent()
            resultIntent.putExtra(RESULT_END_OF_EXERCISE_CONTENT, endOfExerciseConfiguration.first)
            resultIntent.putExtra(RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER, endOfExerciseConfiguration.second)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        finish()
    }

    override fun onDestroy() {
        // This pairs with the addListener call in onCreate, so the application-level callback
        // stops reporting foreground changes to this instance.
        ForegroundLifecycleCallback.get(application).removeListener(this)
        super.onDestroy()
    }

    override fun isCoachingTrackable() = viewModel.isCoachingTrackable()

    override fun onBecameForeground() = viewModel.onActivityBecameForeground()
    override fun onBecameBackground() = viewModel.onActivityBecameBackground()

    private fun showSignupMandatoryPage() {
        // The flag is set even when no starting intent resolves. The form is therefore attempted
        // at most once per activity instance.
        if (!signupFormDisplayed) {
            AppNavigation.getStartingIntentForDestination(this, NavigableDestination.ExternalAppForm)?.let { startingIntent ->
                startingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                signupActivityResultLauncher.launch(startingIntent)
            }
            signupFormDisplayed = true
        }
    }

    override fun isConnectedActivity() = true
}
