/*
 * Decides whether the upsell banner should appear and, when it is tapped, requests the paywall for
 * the matching purchase placement. loadData must run first: it stores the source that
 * onBannerClicked later maps to a placement, and it publishes the visibility flag the composable
 * observes.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.banner

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource.*
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class NomadPlusUnlockBannerViewModel(private val nomadPlusService: INomadPlusManager,
                                     private val userSessionManager: UserSessionManager): BaseViewModel() {

    /**
     * Null until loadData is called; a click before that falls through to DEFAULT_GLOBAL.
     */
    private var source: NomadPlusUnlockBannerSource? = null
    private var _showBannerState = MutableLiveData<Boolean>()
    val showBannerState: MutableLiveData<Boolean>
        get() = _showBannerState

    fun loadData(location: NomadPlusUnlockBannerSource, forParentTestMode: Boolean) {
        this.source = location

        // Parent test mode forces the banner on; otherwise student access, a single configured
        // product and no active subscription must all hold, so a subscribed student yields false.
        _showBannerState.value = forParentTestMode || (this.userSessionManager.isStudentAccessType
                                                        && this.nomadPlusService.isSingleProductConfigured()
                                                        && !this.nomadPlusService.isUserSubscribed())
    }

    fun onBannerClicked() {
        val nomadPlusPlacement = when(this.source) {
            GAMING_STREAK, GAMING_LEVELS -> PurchasePlacement.GAMING_ROOM
            REVISIONS, MY_FUTURE, QUIZ_RESULTS -> PurchasePlacement.DEFAULT_GLOBAL
            else -> PurchasePlacement.DEFAULT_GLOBAL
        }

        // The placement only selects which paywall is requested; the destination is handed to
        // BaseViewModel's postNavigationDestination.
        postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(placement = nomadPlusPlacement))
    }
}
