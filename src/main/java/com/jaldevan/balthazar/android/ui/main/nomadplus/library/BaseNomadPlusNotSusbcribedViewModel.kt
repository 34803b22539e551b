/*
 * ViewModel form of the same subscribe-button logic. It registers on the default EventBus when
 * constructed and unregisters in onCleared, so it receives subscription status events for its
 * whole lifetime. A click posts navigation to the paywall only when the service is a
 * NomadPlusSubscriptionManager, and it is tracked when a page is given. Status events store the
 * button's visibility in a private LiveData.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.nomadplus.service.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseNomadPlusNotSusbcribedViewModel(
        val nomadPlusService: INomadPlusManager,
        open val analyticsService: IAnalyticsManager,
        val libraryService: LibraryService) : BaseViewModel() {

    /**
     * Nothing is set in init, so this holds no value until the first subscription status event
     * arrives.
     */
    private var _showSubscriptionButtonState = MutableLiveData<Boolean>()

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    open fun onSubscribeButtonClicked(
        page: AnalyticsPage?,
        vararg pageNameParams: String?
    ) {
        if (nomadPlusService is NomadPlusSubscriptionManager) {
            // Placement and source both come from DEFAULT_GLOBAL, so every calling page opens the
            // same paywall placement.
            postNavigationDestination(
                NavigableDestination.NomadPlusPaywallForPlacement(
                    placement = PurchasePlacement.DEFAULT_GLOBAL,
                    source = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
                )
            )
        }
        page?.let {
            // The page name is used as a format pattern and filled with pageNameParams.
            AnalyticsUtils.trackNomadPlusSubscriptionButton(
                analyticsService,
                page.pageName().format(*pageNameParams))
        }
    }

    @Subscribe
    open fun onNomadPlusSubscriptionChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        // For example, with a single product configured and a FALSE or unknown status, this is
        // true; a TRUE status always gives false.
        _showSubscriptionButtonState.value = (nomadPlusService.isSingleProductConfigured()
                && BooleanThreeState.TRUE != event.subscribed)
    }

}
