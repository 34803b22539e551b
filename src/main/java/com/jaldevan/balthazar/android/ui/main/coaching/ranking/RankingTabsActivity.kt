/*
 * Opens the ranking screen in one of two modes chosen by the intent: a member ranking started from
 * a discipline, or a sponsor's ranking with its own type, sponsor id and colour. onCreate inflates
 * the shared single-fragment layout and sets up the toolbar. On first creation only, it puts a
 * RankingTabsFragment built for that mode into fragment_container. The colour handed to the
 * fragment is customColorCode, resolved through initCustomColor, not read from the intent
 * directly.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

/**
 * Hosts [RankingTabsFragment] in the shared single-fragment layout, under a toolbar with a centered
 * title.
 */
class RankingTabsActivity : BaseActivity(), ColorableContext {

    /**
     * The intent keys are private, so intents for this screen must come from the two functions
     * below.
     */
    companion object {
        private const val EXTRA_DISCIPLINE_ID = "EXTRA_DISCIPLINE_ID"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"
        private const val EXTRA_CUSTOMER_RANKING_TYPE = "EXTRA_CUSTOMER_RANKING_TYPE"
        private const val EXTRA_CUSTOMER_SPONSOR_ID = "EXTRA_CUSTOMER_SPONSOR_ID"
        private const val EXTRA_IS_CUSTOMER_RANKING = "EXTRA_IS_CUSTOMER_RANKING"

        /**
         * In member mode EXTRA_IS_CUSTOMER_RANKING is never set, and onCreate reads its absence as
         * false.
         */
        fun getStartingIntent(context: Context, fromDisciplineId: String?): Intent =
            Intent(context, RankingTabsActivity::class.java).apply {
                putExtra(EXTRA_DISCIPLINE_ID, fromDisciplineId)
            }

        fun getStartingIntentForCustomer(
            context: Context,
            customerRankingType: String?,
            customerSponsorId: String?,
            customColorCode: String?
        ): Intent = Intent(context, RankingTabsActivity::class.java).apply {
            // This flag sends onCreate to the customer branch. The three other extras may each be
            // null.
            putExtra(EXTRA_IS_CUSTOMER_RANKING, true)
            putExtra(EXTRA_CUSTOMER_RANKING_TYPE, customerRankingType)
            putExtra(EXTRA_CUSTOMER_SPONSOR_ID, customerSponsorId)
            putExtra(EXTRA_CUSTOM_COLOR_CODE, customColorCode)
        }
    }

    /**
     * The sponsor's colour when given, else the discipline's; resolved once, on first access.
     */
    override val customColorCode: String? by lazy {
        // The library book content datasource is looked up as a core service only when this
        // property is first read, and the result is then kept.
        initCustomColor(ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT))
    }

    private lateinit var binding: ActivitySingleFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(getLabel(R.string.championship_ranking_text))

        // Added only on first creation; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            // An intent without the flag falls back to the member branch.
            val fragment = if (intent.getBooleanExtra(EXTRA_IS_CUSTOMER_RANKING, false)) {
                RankingTabsFragment.newInstance(
                    intent.getStringExtra(EXTRA_CUSTOMER_RANKING_TYPE),
                    intent.getStringExtra(EXTRA_CUSTOMER_SPONSOR_ID),
                    customColorCode
                )
            } else {
                RankingTabsFragment.newInstance(intent.getStringExtra(EXTRA_DISCIPLINE_ID))
            }
            // replace leaves only this fragment in the container.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    private fun setupToolbar(screenTitle: String) {
        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        setSupportActionBar(toolbar)
        // The built-in title is hidden because activity_toolbar_title shows it.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Navigation goes through supportFinishAfterTransition, so a return transition can run
        // when one is set, and otherwise the activity simply finishes.
        toolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        refreshToolbarAndStatusBarColor(this, toolbar)

        // The lookup is nullable, so a layout without activity_toolbar_title shows no title at
        // all, because the built-in one is turned off above.
        findViewById<TextView?>(R.id.activity_toolbar_title)?.let {
            it.text = screenTitle
            // Right padding matching the navigation icon width keeps the title horizontally centered
            it.setPadding(it.paddingLeft, it.paddingTop, resources.getDimensionPixelSize(R.dimen.toolbar_navigation_icon_big), it.paddingBottom)
        }
    }
}
