/*
 * Builds view models by exact class match and passes the banner model the nomadPlusService and
 * userSessionManager available from BaseViewModelFactory.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.banner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

/**
 * Creates the NomadPlus unlock banner view model. Any other class throws IllegalArgumentException.
 */
class NomadPlusBannerViewModelsFactory : BaseViewModelFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The match uses class equality, so a subclass of NomadPlusUnlockBannerViewModel goes to
        // the else branch and throws.
        return when (modelClass) {
            NomadPlusUnlockBannerViewModel::class.java -> {
                // The unchecked cast holds because this branch runs only when T is that class.
                NomadPlusUnlockBannerViewModel(nomadPlusService, userSessionManager) as T
            }
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
