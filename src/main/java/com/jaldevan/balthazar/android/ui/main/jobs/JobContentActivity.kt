package com.jaldevan.balthazar.android.ui.main.jobs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext

/**
 * Hosts a JobContentFragment for one job content of a sponsor.
 */
class JobContentActivity : BaseFragmentActivity(), ColorableContext {

    override var customColorCode: String? = null

    companion object {
        const val EXTRA_JOB_CONTENT = "EXTRA_JOB_CONTENT"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"

        fun getStartingIntent(context: Context, jobContent: SponsorInfoContent, sponsorInfoColor: String? = null): Intent {
            return Intent(context, JobContentActivity::class.java).apply {
                putExtra(EXTRA_JOB_CONTENT, jobContent)
                // Without a colour the extra is absent rather than null.
                sponsorInfoColor?.also {
                    putExtra(EXTRA_CUSTOM_COLOR_CODE, it)
                }
            }
        }

        /**
         * The intent for another job content opened from a job content screen; it keeps no colour.
         */
        fun newInstance(context: Context, jobContent: SponsorInfoContent): Intent =
            getStartingIntent(context, jobContent)
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_no_toolbar)
        val jobContent = intent?.getParcelableExtra<SponsorInfoContent>(EXTRA_JOB_CONTENT)
        // After recreation the fragment manager restores the fragment with its state. Without a
        // content there is nothing to show.
        if (savedInstanceState == null && jobContent != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, JobContentFragment.newInstance(jobContent))
                .commit()
        } else if (jobContent == null) {
            finish()
        }
    }
}
