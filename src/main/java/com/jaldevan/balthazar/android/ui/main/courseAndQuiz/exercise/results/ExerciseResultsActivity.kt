package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.testsdefrancaisv2.R

class ExerciseResultsActivity: BaseComposeActivity(), ColorableContext {

    /**
     * The factory gets the application context rather than the activity, so it does not hold this
     * activity past its lifetime.
     */
    private val viewModel: ExerciseResultsViewModel by viewModels {
        CourseAndQuizViewModelsFactory(applicationContext)
    }

    /**
     * This is lazy, so the datasource is looked up on first read and not while the activity is
     * being constructed.
     */
    override val customColorCode: String by lazy {
        initCustomColor(ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            viewModel,
            getLabel(R.string.courseAndQuiz_quizResult_result_text)
        ) {
            ExerciseResultsScreen(
                viewModel,
                intent?.getParcelableExtra(EXTRA_EXERCISE),
                onScreenFinished = { finish() }
            )
        }
        setNavigationCloseIconForToolbar()
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {
        private const val EXTRA_EXERCISE = "EXTRA_EXERCISE"
        /**
         * Build launch intents here so that the extra key always matches the one onCreate reads.
         */
        fun getStartingIntent(context: Context, params: ExerciseScreenParams): Intent {
            val intent = Intent(context, ExerciseResultsActivity::class.java)
            intent.putExtra(EXTRA_EXERCISE, params)
            return intent
        }
    }
}
