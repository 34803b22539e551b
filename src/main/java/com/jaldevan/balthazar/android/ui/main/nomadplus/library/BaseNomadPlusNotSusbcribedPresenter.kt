/*
 * Base presenter that decides whether the NomadPlus subscribe button shows and handles clicks on
 * it. On attach it registers on the default EventBus and sets the button from three checks:
 * configuration, the user's subscription and the library selection mode. After that, subscription
 * status events recompute the button until detach unregisters. Clicks open the store page only
 * when the manager is a NomadPlusSubscriptionManager, and they are tracked whenever a page is
 * given.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.nomadplus.service.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base presenter managing the NomadPlus subscription button display.
 *
 * @param T The type of Mvp view for the presenter.
 */

@Deprecated("Migrate to ViewModel")
abstract class BaseNomadPlusNotSusbcribedPresenter<T : BaseNomadPlusNotSubscribedMvp.IView>(
        open val nomadPlusManager: INomadPlusManager,
        open val analyticsManager: IAnalyticsManager,
        open val bookManager: LibraryService) : BaseCoroutinePresenter<T>(), BaseNomadPlusNotSubscribedMvp.IPresenter {

    override fun attachView(view: T) {
        super.attachView(view)
        // This must be paired with the unregister in detachView, or the bus keeps this presenter
        // and keeps delivering events to it.
        EventBus.getDefault().register(this)

        // By default use the single product flow
        view.apply {
            // All three checks must hold: a configured single product, no subscription and DEFAULT
            // mode give true, and any other selection mode hides the button.
            this.toggleSubscribeButton(
                    nomadPlusManager.isSingleProductConfigured()
                            && !nomadPlusManager.isUserSubscribed()
                            && bookManager.librarySelectionMode === LibrarySelectionMode.DEFAULT)
        }
    }

    override fun detachView() {
        // Unregistering comes before the base detach, so no event handler runs while the view is
        // being dropped.
        EventBus.getDefault().unregister(this)
        super.detachView()
    }

    override fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String?) {
        if (nomadPlusManager is NomadPlusSubscriptionManager) {
            view?.displayNomadPlusStorePage(null)
        }
        // pageName() is a format pattern filled with pageNameParams. A null page skips tracking,
        // but the store page may still open.
        page?.let {
            AnalyticsUtils.trackNomadPlusSubscriptionButton(
                    analyticsManager, String.format(page.pageName(), *pageNameParams))
        }
    }

    @Subscribe
    open fun onNomadPlusSubscriptionChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        // Unlike attachView, this ignores the selection mode and treats any status other than
        // TRUE, including an unknown one, as unsubscribed.
        view?.toggleSubscribeButton(
                nomadPlusManager.isSingleProductConfigured()
                && BooleanThreeState.TRUE != event.subscribed)
    }

}
