/*
 * Builds the launch intent for a single-fragment quiz screen, inflates its layout and paints the
 * fragment container with the quiz background color from the theme manager. The quiz id travels as
 * a string extra under the private key, and the custom color is resolved lazily from the library
 * content datasource.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

class QuizDynamicExerciceLinkActivity: BaseFragmentActivity(), ColorableContext, IContentScreen {

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        /**
         * A null quizId still puts the key into the intent, with a null value.
         */
        fun getStartingIntent(context: Context?, quizId: String?): Intent? {
            val intent = Intent(context, QuizDynamicExerciceLinkActivity::class.java)
            intent.putExtra(EXTRA_ID, quizId)
            return intent
        }
    }

    private lateinit var binding: ActivitySingleFragmentBinding

    override val customColorCode: String? by lazy {
        // Evaluated once, on first read; the cast throws if the service registered for that
        // feature is not this datasource type.
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    override fun isCoachingTrackable(): Boolean {
        return true
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be assigned here before any other access, since reading the lateinit
        // field earlier throws.
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val quizBackgroundColor = AppThemeManager.getQuizBackgroundColorForContext(this)
        binding.fragmentContainer.setBackgroundColor(quizBackgroundColor)
    }

}
