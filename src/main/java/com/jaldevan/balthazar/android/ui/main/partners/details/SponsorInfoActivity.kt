/*
 * Starts the sponsor page by packing an id, an optional preloaded sponsor, a colour and a scroll
 * position into the intent. onCreate reads them back and hands them to a SponsorInfoFragment.
 * getStartingIntent fills gaps from the sponsor object: the id and the colour fall back to its
 * fields, and empty colours and negative positions are not stored. The colour is put in
 * customColorCode for ColorableContext before the layout is set and the fragment is added.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext

/**
 * Hosts a SponsorInfoFragment: the page of one sponsor (school), given by its id or preloaded.
 */
class SponsorInfoActivity : BaseFragmentActivity(), ColorableContext {

    /**
     * onCreate sets this from the intent. It stays null when getStartingIntent had no non-empty
     * colour to store.
     */
    override var customColorCode: String? = null

    companion object {
        const val EXTRA_SPONSOR_INFO_ID = "EXTRA_SPONSOR_INFO_ID"
        const val EXTRA_SPONSOR_INFO = "EXTRA_SPONSOR_INFO"
        const val EXTRA_SELECTED_CONTENT_POSITION = "EXTRA_SELECTED_CONTENT_POSITION"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"

        /**
         * [selectedContentPosition] is the content section to scroll to; a negative or null
         * position opens the page at its top.
         */
        fun getStartingIntent(
            context: Context,
            sponsorInfoId: String?,
            sponsorInfo: SponsorInfoWithMedias? = null,
            sponsorInfoColor: String? = null,
            selectedContentPosition: Int? = null
        ): Intent {
            return Intent(context, SponsorInfoActivity::class.java).apply {
                // An explicit id takes priority over the sponsor's own id. For example, (null, a
                // sponsor whose id is "s1") stores "s1", and with neither the extra is null.
                putExtra(EXTRA_SPONSOR_INFO_ID, sponsorInfoId ?: sponsorInfo?.sponsorInfo?.id)
                putExtra(EXTRA_SPONSOR_INFO, sponsorInfo)
                (sponsorInfoColor ?: sponsorInfo?.sponsorInfo?.displayColor)?.takeIf { it.isNotEmpty() }?.also {
                    // The extra is written only for a non-empty colour; otherwise onCreate reads
                    // null.
                    putExtra(EXTRA_CUSTOM_COLOR_CODE, it)
                }
                // A position of -1 is not stored, so onCreate finds no extra and passes null. A
                // position of 0 is stored and kept.
                selectedContentPosition?.takeIf { it >= 0 }?.also {
                    putExtra(EXTRA_SELECTED_CONTENT_POSITION, it)
                }
            }
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is assigned before setContentView and before the fragment is added, so anything
        // that reads customColorCode during those steps sees the intent's value.
        customColorCode = intent?.getStringExtra(EXTRA_CUSTOM_COLOR_CODE)
        setContentView(R.layout.activity_single_fragment_no_toolbar)
        val sponsorInfoId = intent?.getStringExtra(EXTRA_SPONSOR_INFO_ID)
        val sponsorInfo = intent?.getParcelableExtra<SponsorInfoWithMedias>(EXTRA_SPONSOR_INFO)
        // hasExtra separates a stored 0 from a missing position. When the extra is absent the
        // result is null, not the default 0.
        val selectedContentPosition = intent?.takeIf { it.hasExtra(EXTRA_SELECTED_CONTENT_POSITION) }
            ?.getIntExtra(EXTRA_SELECTED_CONTENT_POSITION, 0)
        // Without an id nor a sponsor there is nothing to show.
        if (sponsorInfoId == null && sponsorInfo == null) {
            // finish() does not end onCreate by itself, so the return is needed to skip the
            // fragment transaction.
            finish()
            return
        }
        // After recreation the fragment manager restores the fragment with its state.
        if (savedInstanceState == null) {
            // sponsorInfo is null when only an id was passed, and the fragment receives that null.
            // The position is null when none was stored.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container,
                    SponsorInfoFragment.newInstance(sponsorInfoId, sponsorInfo, selectedContentPosition))
                .commit()
        }
    }
}
