package com.jaldevan.balthazar.android.ui.main.events.list

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

class EventsListActivity : BaseComposeActivity(), ColorableContext {

    companion object {

        fun getStartingIntent(context: Context?): Intent {
            return Intent(context, EventsListActivity::class.java)
        }

        fun getStartingIntentForSponsorInfo(context: Context?, sponsorInfoId: String?, sponsorInfoDisplayColor: String?): Intent {
            val intent = Intent(context, EventsListActivity::class.java)
            // Keys must stay equal to those read in onCreate.
            intent.putExtra("EXTRA_ID", sponsorInfoId)
            // A null or empty color is not stored, so getStringExtra returns null for it in
            // onCreate rather than an empty string.
            if ((sponsorInfoDisplayColor?.length ?: 0) > 0) {
                intent.putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoDisplayColor)
            }
            return intent
        }
    }

    /**
     * Lazy, so the datasource is looked up on first read, not when the activity is constructed.
     */
    override val customColorCode: String by lazy {
        initCustomColor(
            ServiceProvider.getCoreService<ILibraryBookContentDatasource?>(FeatureCore.LIBRARY_BOOK_CONTENT)
        )
    }
    private val viewModel: EventsListViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(R.string.partnersScreen_tab_events_title)
        ) {
            // Both extras are null when the activity was started through getStartingIntent, so the
            // screen must accept missing values.
            EventsListTabsScreen(viewModel, intent?.getStringExtra("EXTRA_ID"), intent?.getStringExtra("EXTRA_CUSTOM_COLOR_CODE"))
        }
    }
}
