package com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusViewModelsFactory

class NomadPlusSubscriptionDetailsActivity : BaseComposeActivity() {

    private val viewModel: NomadPlusSubscriptionDetailsViewModel by viewModels { NomadPlusViewModelsFactory() }

    companion object {
        /**
         * This key is private, so the title is supplied only through getStartingIntent.
         */
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun getStartingIntent(
            context: Context,
            title: String
        ): Intent {
            return Intent(
                context,
                NomadPlusSubscriptionDetailsActivity::class.java
            ).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }

    override val isConnectedActivity: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, the title falls back to empty instead of null.
        val title = intent?.getStringExtra(EXTRA_TITLE) ?: ""

        setContentWithTitle(
            viewModel = viewModel,
            title = title
        ) {
            NomadPlusSubscriptionDetailsScreen(
                viewModel = viewModel
            )
        }
    }

    /**
     * This reloads every time the screen returns to the foreground, including the first start
     * after onCreate.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }
}
