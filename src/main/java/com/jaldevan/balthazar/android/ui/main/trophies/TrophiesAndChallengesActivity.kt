/*
 * Shows a trophy list, a challenge list, or both behind two toggle buttons, all in one fragment
 * container. onCreate inflates the layout, sets up the toolbar and asks the presenter to load
 * tabs. displayTabs receives which of the two features are available and uses that to set the
 * toolbar title, show or hide the toggle buttons and place the first list. toggleProgress shows or
 * hides the progress view. Every list swap goes through displayTrophiesFragment or
 * displayChallengesFragment, which also keep the two buttons' checked state in step with the list
 * on screen.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivityTrophyOrChallengeListBinding
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeListFragment

class TrophiesAndChallengesActivity: BaseMvpActivity<TrophiesAndChallengesMvp.IPresenter>(), TrophiesAndChallengesMvp.IView {

    private lateinit var binding: ActivityTrophyOrChallengeListBinding

    companion object {
        /**
         * The extra is read in only one place: choosing the first list when both features are
         * available.
         */
        private const val EXTRA_FOR_CHALLENGE = "EXTRA_FOR_CHALLENGE"

        fun getStartingIntent(context: Context): Intent {
            return Intent(context, TrophiesAndChallengesActivity::class.java)
        }

        /**
         * Sets the extra to true. getStartingIntent leaves it absent, and displayTabs reads an
         * absent extra as false, which means trophies.
         */
        fun getStartingIntentForChallenge(context: Context): Intent {
            val intent = Intent(context, TrophiesAndChallengesActivity::class.java)
            intent.putExtra(EXTRA_FOR_CHALLENGE, true)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrophyOrChallengeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar(binding.activityToolbar)
        // Tabs are loaded on every creation. A recreated activity keeps the fragment the fragment
        // manager restores into the container.
        presenter?.loadTabs()
    }

    override fun createPresenter(): TrophiesAndChallengesMvp.IPresenter {
        // The !! throws a NullPointerException when either optional feature service is not
        // returned, so the presenter is never created in that case.
        val trophyService = ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!!
        val challengeService = ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE)!!
        return TrophiesAndChallengesPresenter(trophyService, challengeService)
    }

    override fun isConnectedActivity() = true

    /**
     * Example: (true, true) gives the combined title, (false, true) gives the challenge title, and
     * (false, false) leaves the title unchanged, hides both buttons and adds no list.
     */
    override fun displayTabs(trophiesAvailable: Boolean, challengesAvailable: Boolean) {
        if (trophiesAvailable && challengesAvailable) {
            binding.activityToolbarTitle.text = getLabel(com.jaldevan.testsdefrancaisv2.R.string.trophiesAndChallenges_title)
        } else if (trophiesAvailable) {
            binding.activityToolbarTitle.text = getLabel(com.jaldevan.testsdefrancaisv2.R.string.trophyList_title)
        } else if (challengesAvailable) {
            binding.activityToolbarTitle.text = getLabel(com.jaldevan.testsdefrancaisv2.R.string.challengeList_title)
        }
        // The buttons only appear when there is a choice to make. Each call sets the click
        // listeners again, which replaces the earlier ones.
        if (trophiesAvailable && challengesAvailable) {
            binding.btnChallenges.visibility = View.VISIBLE
            binding.btnTrophy.visibility = View.VISIBLE
            binding.btnChallenges.setOnClickListener {
                displayChallengesFragment()
            }
            binding.btnTrophy.setOnClickListener {
                displayTrophiesFragment()
            }
        } else {
            binding.btnChallenges.visibility = View.GONE
            binding.btnTrophy.visibility = View.GONE
        }
        // The initial list defaults to trophies unless the activity was started for challenges.
        // A list already restored into the container is kept.
        if (supportFragmentManager.findFragmentById(com.jaldevan.balthazar.android.R.id.fragment_container) != null) return
        if (trophiesAvailable && challengesAvailable) {
            // Example: an intent from getStartingIntentForChallenge with both features available
            // opens on challenges. The same intent with only trophies available still opens on
            // trophies, because this branch is skipped.
            if (intent.getBooleanExtra(EXTRA_FOR_CHALLENGE, false))
                displayChallengesFragment()
            else
                displayTrophiesFragment()
        } else if (trophiesAvailable) {
            displayTrophiesFragment()
        } else if (challengesAvailable) {
            displayChallengesFragment()
        }
    }

    override fun toggleProgress(isLoading: Boolean) {
        binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun displayTrophiesFragment() {
        // The isFinishing check skips the transaction while the activity is closing.
        // commitAllowingStateLoss lets the replace run even after state has been saved, but that
        // change can then be lost on restore.
        if (!isFinishing) {
            val fragment = TrophyListFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(com.jaldevan.balthazar.android.R.id.fragment_container, fragment, "TrophyListFragment")
                .commitAllowingStateLoss()
            // Checked state is set by hand here and in displayChallengesFragment, so these two
            // methods are the only place that keeps the buttons matched to the visible list.
            binding.btnTrophy.isChecked = true
            binding.btnChallenges.isChecked = false
        }
    }

    private fun displayChallengesFragment() {
        if (!isFinishing) {
            val fragment = ChallengeListFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(com.jaldevan.balthazar.android.R.id.fragment_container, fragment, "ChallengeListFragment")
                .commitAllowingStateLoss()
            binding.btnTrophy.isChecked = false
            binding.btnChallenges.isChecked = true
        }
    }

}
