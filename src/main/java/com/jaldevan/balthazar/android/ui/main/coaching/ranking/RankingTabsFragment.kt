/*
 * Shows the ranking tabs and picks the view model's mode from its arguments. With the customer
 * flag set it calls initForCustomer with the sponsor's type, id and colour, and otherwise
 * initForMember with the discipline id. This happens in onCreate, before the Compose view exists.
 * RankingTabsScreen then draws dataState, tinted with the colour read again from the arguments.
 * subscribeCommonObservers handles the destinations the view model posts, such as the "more"
 * button's full list. Share clicks start a share intent.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import timber.log.Timber

/**
 * Hosts [RankingTabsScreen]: the member's ranking by type, or a sponsor's single ranking type when
 * built with [newInstance] for a customer.
 */
class RankingTabsFragment : BaseMvvmFragment() {

    companion object {
        /**
         * The argument keys are private, so arguments must be set through the newInstance
         * functions.
         */
        private const val EXTRA_DISCIPLINE_ID = "EXTRA_DISCIPLINE_ID"
        private const val EXTRA_CUSTOMER_RANKING_TYPE = "EXTRA_CUSTOMER_RANKING_TYPE"
        private const val EXTRA_CUSTOMER_SPONSOR_ID = "EXTRA_CUSTOMER_SPONSOR_ID"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"
        private const val EXTRA_IS_CUSTOMER_RANKING = "EXTRA_IS_CUSTOMER_RANKING"

        /**
         * The member's ranking; the tab of the ranking type named fromDisciplineId is selected when
         * there is one.
         */
        fun newInstance(fromDisciplineId: String?) = RankingTabsFragment().apply {
            arguments = bundleOf(EXTRA_DISCIPLINE_ID to fromDisciplineId)
        }

        /**
         * Each value may be null. The view model falls back to the default type when
         * customerRankingType is null.
         */
        fun newInstance(customerRankingType: String?, customerSponsorId: String?, customColorCode: String?) =
            RankingTabsFragment().apply {
                arguments = bundleOf(
                    EXTRA_IS_CUSTOMER_RANKING to true,
                    EXTRA_CUSTOMER_RANKING_TYPE to customerRankingType,
                    EXTRA_CUSTOMER_SPONSOR_ID to customerSponsorId,
                    EXTRA_CUSTOM_COLOR_CODE to customColorCode
                )
            }
    }

    private val viewModel by viewModels<RankingViewModel> { RankingViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewModel here also creates it, before any init call.
        subscribeCommonObservers(viewModel)
        val args = arguments
        // A missing bundle or flag means member mode, with a null discipline id when that is
        // missing too.
        if (args?.getBoolean(EXTRA_IS_CUSTOMER_RANKING) == true) {
            // After a recreation this runs again, but the view model has kept its state and
            // ignores the repeated init.
            viewModel.initForCustomer(
                args.getString(EXTRA_CUSTOMER_RANKING_TYPE),
                args.getString(EXTRA_CUSTOMER_SPONSOR_ID),
                args.getString(EXTRA_CUSTOM_COLOR_CODE)
            )
        } else {
            viewModel.initForMember(args?.getString(EXTRA_DISCIPLINE_ID))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // In member mode no colour argument is set, so null is passed and RankingTabsScreen uses
        // the theme colour.
        val customColorCode = arguments?.getString(EXTRA_CUSTOM_COLOR_CODE)
        return ComposeView(requireContext()).apply {
            init {
                RankingTabsScreen(viewModel = viewModel, customColorCode = customColorCode, onShareClicked = ::shareRanking)
            }
        }
    }

    private fun shareRanking(shareText: String) {
        try {
            // A share intent that cannot be started is only logged.
            startActivity(SharingUtils.createShareIntent(shareText))
        } catch (e: Exception) {
            Timber.e("Could not share ranking")
        }
    }
}
