/*
 * One activity shows one of two screens: the boolean extra picks the streak screen or the levels
 * screen and the matching title. Both screens read the same GamingViewModel.
 */
package com.jaldevan.balthazar.android.ui.main.gaming

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

/**
 * The levels screen ([GamingLevelsScreen]) or the streak screen ([GamingStreakScreen]).
 */
class GamingDetailsActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_STREAK = "EXTRA_STREAK"

        /**
         * streak true opens the streak screen, false the levels screen.
         */
        fun getStartingIntent(context: Context, streak: Boolean): Intent =
            Intent(context, GamingDetailsActivity::class.java).putExtra(EXTRA_STREAK, streak)
    }

    private val viewModel by viewModels<GamingViewModel> { GamingViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra opens the levels screen.
        val streak = intent.getBooleanExtra(EXTRA_STREAK, false)
        // Runs on every creation, recreation included, so the data is always reloaded before the
        // content is set.
        viewModel.loadData()
        setContentWithTitle(viewModel, getLabel(this, if (streak) R.string.gaming_streak_title else R.string.gaming_levels_title)) {
            if (streak) GamingStreakScreen(viewModel) else GamingLevelsScreen(viewModel)
        }
    }
}
