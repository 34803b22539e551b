/*
 * Builds ForYouViewModel from the services inherited from BaseViewModelFactory. Any other
 * requested class throws IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

/**
 * Builds the For You view model with the services it takes from BaseViewModelFactory.
 */
class ForYouViewModelsFactory : BaseViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        return when {
            // Exact class match: a subclass of ForYouViewModel is rejected.
            modelClass == ForYouViewModel::class.java -> {
                ForYouViewModel(coachingStatsService, userSessionManager, analyticsService, sharedPreferencesUtils)
            }
            else -> throw IllegalArgumentException("Unknown view model class!")
        } as T
    }
}
