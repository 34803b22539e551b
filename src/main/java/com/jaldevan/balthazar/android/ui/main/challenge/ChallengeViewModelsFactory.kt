/*
 * Builds the challenge screens' view models, giving each one the challenge service that this
 * factory fetches once from the service provider and shares among every model it creates. Any
 * other requested class throws IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.challenge.unlock.ChallengeUnlockedViewModel

class ChallengeViewModelsFactory : BaseViewModelFactory() {

    /**
     * Resolved on first use; if the provider returns no challenge service, the non-null assertion
     * throws at that moment.
     */
    private val challengeService: IChallengeService by lazy {
        ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE)!!
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when {
            modelClass == ChallengeListViewModel::class.java -> ChallengeListViewModel(challengeService, libraryBookContentDatasource) as T
            modelClass == ChallengeUnlockedViewModel::class.java -> ChallengeUnlockedViewModel(challengeService) as T
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
