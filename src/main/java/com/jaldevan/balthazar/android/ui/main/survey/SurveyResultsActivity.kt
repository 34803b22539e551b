/*
 * Hosts the Compose screen shown once a survey is finished, receiving the survey Category through
 * its launching intent and using its title for the toolbar.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

class SurveyResultsActivity : BaseComposeActivity() {
    companion object {
        /**
         * Starting through this intent puts the category under the same key that onCreate reads
         * back.
         */
        fun getStartingIntent(context: Context, surveyCategory: Category?): Intent =
            Intent(context, SurveyResultsActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, surveyCategory)
            }

        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
    }

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val surveyCategory = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)

        // A missing category gives an empty title, and the screen still renders.
        setContentWithTitle(null, surveyCategory?.title ?: "") {
            SurveyResultsScreen(surveyCategory)
        }

        setNavigationCloseIconForToolbar()
    }
}
