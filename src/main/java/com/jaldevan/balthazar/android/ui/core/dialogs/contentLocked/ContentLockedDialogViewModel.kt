/*
 * Backs the locked-content dialog in two ways: it can register a live purchase observer that
 * passes completed purchases to the Nomad Plus manager, and it builds and sends POPUP_LOCKED
 * analytics events. initializeAppEvent looks up the content and its parent category, then stores
 * the tracked id, library book id and event data in fields. Every tracking method and the share
 * action read those fields, so initializeAppEvent has to run first. Before that, events carry null
 * ids and empty data.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createPopupLockedViewContentData
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createContentLockedShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber
import java.util.Date

class ContentLockedDialogViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    userSessionManager: UserSessionManager,
    val nomadPlusService: INomadPlusManager,
    private val appEventsService: AppEventsService
) : BaseViewModel() {

    /**
     * Evaluated once when the view model is built, so later changes to the session's access type
     * are not seen.
     */
    val displayInviteParents = userSessionManager.isStudentAccessType && FlavorUtils.isAppUnique()

    private var contentType: ContentType? = null
    private var contentId: String? = null
    private var parentCategory: Category? = null
    private var libraryBookId: String? = null
    /**
     * Starts empty and is replaced, not merged, on each initializeAppEvent call.
     */
    private var eventData: Map<String, Any?> = mutableMapOf()

    // ---------------------------------------------------------------------------------------
    // Navigation events
    // ---------------------------------------------------------------------------------------

    fun launchSubscriptionPage(
        lifecycleOwner: LifecycleOwner,
        contentType: ContentType?,
        productVendorId: String?,
        fromContentId: String?
    ) {
        // When no purchase is configured for the app, no observer is registered and no purchase is
        // ever forwarded.
        if (nomadPlusService.isPurchaseConfiguredForApp()) {
            try {
                // The lambda reads the contentType parameter, which shadows the field, so a
                // purchase is dropped when the caller passed null.
                nomadPlusService.addLiveObserverForPurchase(lifecycleOwner) { purchasedVendorId ->
                    contentType?.let {
                        onPurchased(purchasedVendorId, it)
                    }
                }
            } catch (exception: Exception) {
                // A registration failure is only logged, and the dialog carries on without a
                // purchase observer.
                Timber.e("Could not init Fenteno.livePurchase")
            }
        }
    }

    private fun onPurchased(
        productVendorId: String?,
        contentType: ContentType
    ) {
        // A null vendor id is ignored without any log.
        if (productVendorId != null) {
            Timber.i("User live purchased from ContentLockedDialog (${contentType}) fragment : $productVendorId")
            nomadPlusService.onPurchaseReady(productVendorId)
        }
    }

    // ----------------------------------------------------------------------
    // EVENTS AUDIT
    // ----------------------------------------------------------------------
    fun initializeAppEvent(fromContentType: ContentType, productVendorId: String?, fromContentId: String?) {
        // The id returned by the events service is used both for the lookup and as the tracked
        // content id.
        val safeContentId = appEventsService.getSafeContentId(fromContentId)
        this.contentId = safeContentId
        // The field is set before the check below because that check reads the field, not the
        // parameter.
        this.contentType = fromContentType
        val content = contentDatasource.getContentById(safeContentId)
        parentCategory = contentDatasource.getParentCategory(content)
        // This is null when the content has no parent category, and events then carry a null
        // library book id.
        libraryBookId = parentCategory?.appId
        // Essentials and annals are tracked on their parent category
        if (contentType == ContentType.ESSENTIAL || contentType == ContentType.ANNALS) {
            // For example, an ESSENTIAL whose parent category id is "c1" is tracked as "c1". With
            // no parent category, the content's own id stays.
            parentCategory?.id?.let {
                this.contentId = it
            }
        }
        // Built from the field contentType and the resolved parent category.
        eventData = appEventsService.createPopupLockedViewContentData(
            this.contentType,
            parentCategory
        )
    }

    /**
     * Each call reads the current contentId, eventData (its null values left out) and libraryBookId
     * and stamps a new Date.
     */
    private fun createAppEvent(eventType: String): AppEvent {
        return AppEvent(
            eventDate = Date(),
            associatedModel = AppEventAssociatedModel.POPUP_LOCKED,
            contentId = contentId,
            eventType = eventType,
            eventData = eventData.filterValues { it != null }.mapValues { it.value!! }.toMutableMap(),
            libraryBookId = libraryBookId
        )
    }

    /**
     * LOADED
     */
    fun trackEventStarted() {
        // Uses whatever the fields hold at call time.
        appEventsService.trackAppEvent(createAppEvent("popupLoaded"))
    }

    /**
     * CLICKED SHARE
     */
    fun onShareClicked() {
        // A copy without the null values, so the shared eventData is not changed by this event.
        val appEvent = appEventsService.createContentLockedShareAppEvent(
            contentId,
            eventData.filterValues { it != null }.mapValues { it.value!! }.toMutableMap()
        )
        // The share-click event is tracked before navigating.
        appEventsService.trackAppEvent(appEvent)
        // The Sharing destination carries the completed-share event derived from the event just
        // tracked.
        postNavigationDestination(
            NavigableDestination.Sharing(
                SharingType.NOMAD_PLUS,
                null,
                appEventsService.getCompletedShareAppEvent(appEvent),
                null
            )
        )
    }

    /**
     * CLICKED INVITE PARENT
     */
    fun trackEventOpenSendParent() {
        // Built from the current fields like the other events, with only the type changed.
        appEventsService.trackAppEvent(createAppEvent("openSendParentInfo"))
    }

    /**
     * SENT PARENTS
     */
    fun trackEventSentParent() {
        appEventsService.trackAppEvent(createAppEvent("sentParentInfo"))
    }
}
