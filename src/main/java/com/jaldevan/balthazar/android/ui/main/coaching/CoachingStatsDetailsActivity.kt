/*
 * Hosts CoachingDetailsPerLibraryBookFragment under a toolbar titled with the study time string.
 * The toolbar's up arrow closes the activity.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.databinding.ActivityCoachingStatsDetailsBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.main.coaching.details.CoachingDetailsPerLibraryBookFragment
import com.jaldevan.testsdefrancaisv2.R

/**
 * Study time details: the time spent in each library book.
 */
class CoachingStatsDetailsActivity : BaseActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, CoachingStatsDetailsActivity::class.java)
        }
    }

    private lateinit var binding: ActivityCoachingStatsDetailsBinding

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCoachingStatsDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar acts as the action bar with its own title turned off; the separate text view
        // shows the title instead.
        setSupportActionBar(binding.activityToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbarTitleTextview.text = getString(R.string.statsScreen_studyTime)
        // The navigation click finishes the activity rather than going up to a parent screen.
        binding.activityToolbar.setNavigationOnClickListener { finish() }

        // Added once; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.containerFragmentLbList.id, CoachingDetailsPerLibraryBookFragment.newInstance())
                .commit()
        }
    }
}
