package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

class SponsorInfoContactedListActivity : BaseComposeActivity() {

    /**
     * The factory supplies the business service this view model's constructor requires.
     */
    private val viewModel : SponsorInfoContactedListViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel,
            getString(R.string.partnersScreen_tab_requests_title)
        ) {
            SponsorsContactedScreen(viewModel = viewModel)
        }
    }

    /**
     * Reloading on every resume, not only in onCreate, refreshes the list when returning from a
     * sponsor page opened here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }

    override fun isConnectedActivity() : Boolean {
        return true
    }

    companion object {
        fun getStartingIntent(context: Context) : Intent {
            return Intent(context, SponsorInfoContactedListActivity::class.java)
        }
    }

}
