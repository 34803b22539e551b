/*
 * Creates the championship view models and passes each the services it needs. Most services come
 * from the base factory. The championship service is looked up lazily from the optional feature
 * registry on first use and asserted non-null, so creating either model without that feature
 * throws.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class ChampionshipViewModelsFactory: BaseViewModelFactory() {

    private val championshipService by lazy {
        ServiceProvider.getOptionalFeatureService<IChampionshipService>(FeatureOptional.CHAMPIONSHIP)!!
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Any class other than the two handled here throws IllegalArgumentException.
        val viewModel: BaseViewModel = when (modelClass) {
            ChampionshipViewModel::class.java -> ChampionshipViewModel(championshipService, coachingStatsService, userSessionManager, libraryService)
            ChampionshipHomeViewModel::class.java -> ChampionshipHomeViewModel(championshipService, userSessionManager)
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
        // The unchecked cast holds because each branch constructs exactly the requested class.
        return viewModel as T
    }
}
