/*
 * Shows one sponsor info content section by hosting a single SponsorInfoContentFragment.
 * getStartingIntent packs the sponsor info and the content section as parcelable extras, and adds
 * the sponsor's display color as a third extra when one exists. onCreate reads the two parcelables
 * back and hands them to the fragment. The fragment later writes the sponsor color into
 * customColorCode through this activity.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext

class SponsorInfoContentActivity : BaseFragmentActivity(), ColorableContext {

    /**
     * Starts null. The fragment sets it to the sponsor's display color once the content data is
     * observed.
     */
    override var customColorCode: String? = null

    companion object {
        const val EXTRA_SPONSOR_INFO = "EXTRA_SPONSOR_INFO"
        const val EXTRA_SPONSOR_INFO_CONTENT = "EXTRA_SPONSOR_INFO_CONTENT"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"

        fun getStartingIntent(context: Context, sponsorInfo: SponsorInfoWithMedias?, sponsorInfoContent: SponsorInfoContent?): Intent {
            return Intent(context, SponsorInfoContentActivity::class.java).apply {
                putExtra(EXTRA_SPONSOR_INFO, sponsorInfo)
                putExtra(EXTRA_SPONSOR_INFO_CONTENT, sponsorInfoContent)
                // The color extra is written only when sponsorInfo, its nested sponsorInfo and
                // displayColor are all non-null. Otherwise the intent has no such key.
                sponsorInfo?.sponsorInfo?.displayColor?.also {
                    putExtra(EXTRA_CUSTOM_COLOR_CODE, it)
                }
            }
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_no_toolbar)
        val sponsorInfo = intent?.getParcelableExtra<SponsorInfoWithMedias>(EXTRA_SPONSOR_INFO)
        val contentSection = intent?.getParcelableExtra<SponsorInfoContent>(EXTRA_SPONSOR_INFO_CONTENT)
        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // would stack a duplicate.
        if(savedInstanceState == null){
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container,
                            SponsorInfoContentFragment.newInstance(sponsorInfo, contentSection))
                    .commit()
        }
    }
}
