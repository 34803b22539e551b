/*
 * Turns the My Future tree, or one box of it, into a MyFutureUIState built inside inBackground,
 * publishes it through dataState, and then tracks the first view. Each box becomes a section whose
 * children map to sponsor items with medias or to box items with an icon and a lock flag. Click
 * handlers turn items and header buttons into navigation destinations posted through
 * BaseViewModel, and analytics are tracked for the two header buttons.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch

/**
 * View model of the My Future tab (the tree of root boxes) and of one box opened from it.
 */
class MyFutureViewModel(
    private val analyticsManager: IAnalyticsManager,
    private val businessService: IBusinessService,
    private val libraryService: LibraryService,
    private val appEventsService: AppEventsService,
    private val nomadPlusService: INomadPlusManager,
    private val pushNotificationService: PushNotificationService?
) : BaseViewModel() {

    /**
     * Stays null until the first loadData; the screen treats null the same as Loading.
     */
    private val _dataState = MutableLiveData<DataState<MyFutureUIState>>()
    val dataState: LiveData<DataState<MyFutureUIState>>
        get() = _dataState

    /**
     * Makes trackViewOnce report only once per view model instance, not on every reload triggered
     * by a resume.
     */
    private var viewTracked = false

    /**
     * Loads the root boxes of the tree when [myFutureBox] is null, otherwise the content of that box.
     */
    fun loadData(myFutureBox: MyFutureBox?) {
        // Loading is set only on the first load. Later reloads keep the previous Completed state
        // on screen until the new one replaces it.
        if (_dataState.value == null) {
            _dataState.value = DataState.Loading
        }
        viewModelScope.launch {
            // The whole state is built inside this call, including buildSection's service calls.
            // _dataState.value is written only after the call returns, on viewModelScope's main
            // dispatcher.
            val state = inBackground {
                // With no box, there is one section per root box, the events button shows when the
                // service has events, and the contacted list is always offered. With a box, there
                // is a single section and neither button.
                if (myFutureBox == null) {
                    MyFutureUIState(
                        sections = businessService.getMyFutureTree().map { buildSection(it) },
                        showEventsButton = businessService.hasEvents(),
                        showContactedListButton = true
                    )
                } else {
                    MyFutureUIState(listOf(buildSection(myFutureBox)), showEventsButton = false, showContactedListButton = false)
                }
            }
            _dataState.value = DataState.Completed(state)
            // Runs after the state is published, and only after the first completed load.
            trackViewOnce(myFutureBox)
        }
    }

    private fun buildSection(box: MyFutureBox): MyFutureSectionUIState {
        // A null safeChildren becomes an empty list, which gives a section with no items, so the
        // screen shows its emptyMessage.
        val children = box.safeChildren.orEmpty()
        // Sponsors get their medias in one lookup; the order of the children is kept.
        val sponsorsWithMedias = businessService.toSponsorInfoWithMedias(children.filterIsInstance<SponsorInfo>())
            .associateBy { it.sponsorInfo?.id }
        // A sponsor missing from the medias lookup, and any child of another type, is dropped. For
        // example, children [sponsor A, box B, other] give [Sponsor(A), Box(B)] when A has medias.
        // If two sponsors share an id, associateBy keeps the last one and both children map to it.
        val items = children.mapNotNull { child ->
            when (child) {
                is SponsorInfo -> sponsorsWithMedias[child.id]?.let { MyFutureItemUIState.Sponsor(it) }
                is MyFutureBox -> MyFutureItemUIState.Box(
                    child,
                    child.icon?.let { businessService.getMediaWithFile(it) },
                    isLibraryBookLocked(child)
                )
                else -> null
            }
        }
        return MyFutureSectionUIState(box, items, box.emptyMessage)
    }

    /**
     * Boxes of any other type, or with a null or empty libraryBookId, are never locked.
     */
    private fun isLibraryBookLocked(box: MyFutureBox): Boolean {
        val libraryBookId = box.libraryBookId
        if (box.type != TYPE_LIBRARY_BOOK || libraryBookId.isNullOrEmpty()) return false
        return !nomadPlusService.isUserSubscribedToProduct(libraryService.getProductVendorIdForLibraryBook(libraryBookId))
    }

    /**
     * On the tab this reports to the push notification service, and is skipped when that service
     * is null. For a box, only a non-empty appEventSectionId is tracked. viewTracked is set first
     * in both cases, so a box without a section id is never tracked later.
     */
    private fun trackViewOnce(myFutureBox: MyFutureBox?) {
        if (viewTracked) return
        viewTracked = true
        if (myFutureBox == null) {
            pushNotificationService?.trackMyFutureViewedEvent()
        } else {
            // Boxes carrying a section id for app events report their opening under it.
            myFutureBox.appEventSectionId?.takeIf { it.isNotEmpty() }?.let {
                appEventsService.trackAppEvent(appEventsService.createSimplePageViewedEvent(it, null))
            }
        }
    }

    fun onSponsorClicked(item: MyFutureItemUIState.Sponsor) {
        // Items without sponsorInfo are ignored because there is no id to open.
        val sponsorInfo = item.sponsorInfoWithMedias.sponsorInfo ?: return
        postNavigationDestination(
            NavigableDestination.SponsorInfoPage(sponsorInfo.id, item.sponsorInfoWithMedias, sponsorInfo.displayColor)
        )
    }

    /**
     * The order of checks matters. A box with a deeplink navigates by it even if it is also a
     * library book; if that deeplink is null or empty, nothing happens and the box content is not
     * opened. Every other box that is not a library book with an id opens its own content screen.
     */
    fun onBoxClicked(item: MyFutureItemUIState.Box) {
        val box = item.box
        val libraryBookId = box.libraryBookId
        when {
            box.isBoxWithDeeplink() -> box.deeplink?.takeIf { it.isNotEmpty() }?.let {
                postNavigationDestination(NavigableDestination.Deeplink(it))
            }
            // An unknown book id gives null, and the click does nothing.
            box.type == TYPE_LIBRARY_BOOK && !libraryBookId.isNullOrEmpty() -> {
                // The library navigation decides between the book itself and its details page.
                libraryService.getLibraryBookById(libraryBookId)?.let {
                    postNavigationDestination(NavigableDestination.LibraryBookFromOutsideOfLibrary(it))
                }
            }
            else -> postNavigationDestination(NavigableDestination.MyFutureBoxContent(box))
        }
    }

    fun onEventsButtonClicked() {
        // The click is tracked before navigating, under the fixed name "events" on the MY_FUTURE
        // screen.
        analyticsManager.trackButtonClickedEvent("events", AnalyticsScreen.MY_FUTURE)
        postNavigationDestination(NavigableDestination.EventsAgenda)
    }

    fun onContactedListButtonClicked() {
        analyticsManager.trackButtonClickedEvent("requests", AnalyticsScreen.MY_FUTURE)
        postNavigationDestination(NavigableDestination.SponsorInfoContactedList)
    }

    companion object {
        /**
         * isLibraryBookLocked and onBoxClicked compare box.type with this value using
         * case-sensitive equality.
         */
        const val TYPE_LIBRARY_BOOK = "libraryBook"
    }
}
