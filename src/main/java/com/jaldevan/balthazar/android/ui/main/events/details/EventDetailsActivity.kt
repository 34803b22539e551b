/*
 * Hosts the event details fragment in a single-fragment layout under a titled toolbar.
 * getStartingIntent packs the event id and an optional colour into extras, and onCreate passes
 * both to EventsDetailsFragment.newInstance.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.testsdefrancaisv2.R

class EventDetailsActivity : BaseFragmentActivity(), ColorableContext {

    /**
     * Computed once, on first access, from the library content datasource fetched through
     * ServiceProvider.
     */
    override val customColorCode: String? by lazy { initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)
        setupToolbar(getLabel(this, R.string.partnersScreen_tab_events_title))

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so a second copy is not stacked.
        if (null == savedInstanceState) {
            supportFragmentManager
                .beginTransaction()
                .replace(com.jaldevan.balthazar.android.R.id.fragment_container, EventsDetailsFragment.newInstance(intent.getStringExtra(
                    EXTRA_ID
                ), intent.getStringExtra(
                    EXTRA_CUSTOM_COLOR_CODE
                )))
                .commit()
        }

    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {

        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"

        fun getStartingIntent(context: Context, eventId: String?, sponsorInfoColor: String? = null): Intent {
            return Intent(context, EventDetailsActivity::class.java).apply {
                putExtra(EXTRA_ID, eventId)
                // An empty or null colour is never stored, so the fragment then receives null for
                // that extra.
                if (!sponsorInfoColor.isNullOrEmpty()) putExtra(EXTRA_CUSTOM_COLOR_CODE, sponsorInfoColor)
            }
        }
    }
}
