/*
 * Shows every row of one ranking type. getStartingIntent packs the type, its label, the sponsor id
 * and, when serialization succeeds, the already loaded data as JSON. onCreate reads these back,
 * hands them to the view model's initForFullList and titles the screen with the label. If the JSON
 * is missing or cannot be read, the view model gets null and fetches the type itself. Share clicks
 * from the screen land in shareRanking, which starts a share intent.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.squareup.moshi.Moshi
import timber.log.Timber

/**
 * Every row of one ranking type, titled with the type's label. The data the tabs screen already
 * loaded comes in the intent as JSON; without it the type is fetched.
 */
class RankingFullActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_RANKING_TYPE = "EXTRA_RANKING_TYPE"
        private const val EXTRA_RANKING_TYPE_LABEL = "EXTRA_RANKING_TYPE_LABEL"
        private const val EXTRA_RANKING_DATA_JSON = "EXTRA_RANKING_DATA_JSON"
        private const val EXTRA_CUSTOMER_SPONSOR_ID = "EXTRA_CUSTOMER_SPONSOR_ID"

        /**
         * One Moshi adapter, built on first use with no custom adapters added, serves both for
         * writing the extra here and for reading it back in onCreate.
         */
        private val rankingDataAdapter by lazy { Moshi.Builder().build().adapter(ApiRankingData::class.java) }

        /**
         * loadedRankingData is used only when it is an [ApiRankingData]; anything else is ignored.
         */
        fun getStartingIntent(
            context: Context,
            rankingType: String?,
            rankingTypeLabel: String?,
            loadedRankingData: Any?,
            customerSponsorId: String?
        ): Intent = Intent(context, RankingFullActivity::class.java).apply {
            putExtra(EXTRA_RANKING_TYPE, rankingType)
            putExtra(EXTRA_RANKING_TYPE_LABEL, rankingTypeLabel)
            putExtra(EXTRA_CUSTOMER_SPONSOR_ID, customerSponsorId)
            (loadedRankingData as? ApiRankingData)?.let { rankingData ->
                try {
                    // A serialization failure only drops the data. The full screen then fetches
                    // the type instead.
                    putExtra(EXTRA_RANKING_DATA_JSON, rankingDataAdapter.toJson(rankingData))
                } catch (e: Exception) {
                    Timber.e("Could not pass the loaded ranking data")
                }
            }
        }
    }

    private val viewModel by viewModels<RankingViewModel> { RankingViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rankingTypeLabel = intent.getStringExtra(EXTRA_RANKING_TYPE_LABEL)
        // Bad JSON gives null, the same as a missing extra.
        val loadedRankingData = intent.getStringExtra(EXTRA_RANKING_DATA_JSON)?.let { json ->
            try {
                rankingDataAdapter.fromJson(json)
            } catch (e: Exception) {
                Timber.e("Could not read the loaded ranking data")
                null
            }
        }
        // Only the first call has effect, so after a recreation the intent is read again but the
        // view model keeps what it already holds.
        viewModel.initForFullList(
            intent.getStringExtra(EXTRA_RANKING_TYPE),
            rankingTypeLabel,
            loadedRankingData,
            intent.getStringExtra(EXTRA_CUSTOMER_SPONSOR_ID)
        )
        setContentWithTitle(viewModel, rankingTypeLabel) {
            RankingFullScreen(viewModel = viewModel, onShareClicked = ::shareRanking)
        }
    }

    private fun shareRanking(shareText: String) {
        try {
            // If starting the share intent throws, for example because no activity takes it, the
            // failure is logged and the screen stays as it is.
            startActivity(SharingUtils.createShareIntent(shareText))
        } catch (e: Exception) {
            Timber.e("Could not share ranking")
        }
    }
}
