/*
 * Creates the view models of the library screens on demand. The requested class selects one of
 * four constructors, and each is given the shared services it needs, such as the library,
 * NomadPlus and analytics services. Any other class is rejected.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails.NomadPlusSubscriptionDetailsViewModel

class LibraryViewModelsFactory : BaseViewModelFactory() {
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // The cast is unchecked, but each branch builds an instance of the very class it matched,
        // so the result conforms to T.
        @Suppress("UNCHECKED_CAST")
        return when (modelClass) {
            NomadPlusSubscriptionDetailsViewModel::class.java -> NomadPlusSubscriptionDetailsViewModel(
                userSessionManager
            ) as T
            LibraryBookSwitcherViewModel::class.java -> LibraryBookSwitcherViewModel(
                nomadPlusService,
                libraryService,
                synchronizationService,
                analyticsService
            ) as T
            LibraryItemLeafViewModel::class.java -> LibraryItemLeafViewModel(
                libraryService,
                nomadPlusService,
                analyticsService,
                synchronizationService,
                profilingService
            ) as T

            LibraryNavigationViewModel::class.java -> LibraryNavigationViewModel(
                libraryService,
                nomadPlusService,
                mediasService,
                analyticsService,
                appEventsService
            ) as T

            else -> {
                // Any other class throws instead of returning, so callers may ask only for the
                // four view models listed.
                throw IllegalArgumentException("Unknown view model class!")
            }
        }
    }
}
