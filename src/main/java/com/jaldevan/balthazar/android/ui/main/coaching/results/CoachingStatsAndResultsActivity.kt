/*
 * Hosts the coaching results screen in Compose under a title taken from a string resource. It asks
 * its view model for fresh results each time the activity comes back to the foreground.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

/**
 * The logged member's results (per discipline, top and flop chapters) for the displayed library
 * book, reloaded on every resume.
 */
class CoachingStatsAndResultsActivity : BaseComposeActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, CoachingStatsAndResultsActivity::class.java)
        }
    }

    /**
     * Built by the coaching factory and held by the activity's ViewModelStore, so it survives
     * rotation. onCreate and onResume share this one instance.
     */
    private val viewModel: CoachingResultsViewModel by viewModels { CoachingViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(viewModel, getString(R.string.menuScreen_results_title)) {
            CoachingResultsScreen(viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate on the first start, so the first load happens
        // here and not in onCreate.
        viewModel.loadResults(forMemberId = null, forLibraryBookId = null)
    }
}
