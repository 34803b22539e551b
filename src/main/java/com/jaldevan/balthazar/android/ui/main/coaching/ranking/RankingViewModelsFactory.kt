/*
 * Builds the ranking screen model for the view model machinery and hands it the ranking feature
 * service. create accepts only RankingViewModel and throws IllegalArgumentException for any other
 * class.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class RankingViewModelsFactory : BaseViewModelFactory() {

    /**
     * Resolved on first use. The !! throws if the ranking feature service is absent.
     */
    private val rankingService: IRankingService by lazy {
        ServiceProvider.getOptionalFeatureService<IRankingService>(FeatureOptional.RANKING)!!
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when (modelClass) {
            // The service is resolved here, at the first creation, and not when the factory is
            // built. A missing ranking feature fails at this point.
            RankingViewModel::class.java -> RankingViewModel(rankingService) as T
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
