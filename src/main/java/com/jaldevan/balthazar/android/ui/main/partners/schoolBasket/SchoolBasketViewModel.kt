/*
 * Runs a swipe-through screen of sponsor cards and records a like or dislike for each. Init starts
 * loading on an IO coroutine. loadFullData and completeMissingMedias refetch medias, keep only
 * sponsors that have a school basket media, and publish them in server order while switching
 * uiState. onSwipedSponsorInfo fills likedSponsorInfos, unlikedSponsorInfos and mapSelectedCampus,
 * which onLeadInformationConfirmationDialogValidated later reads to submit the liked sponsors.
 * Compose state written from background work is posted back through viewModelScope.launch, and
 * most remaining handlers only forward analytics or app events.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.createSchoolBasketContactOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketLeadOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketLeadUpdateAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketLeadValidatedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketMemberChoiceAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketResumeOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketResumeSponsorClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketSelectionInterruptedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoSchoolBasketDisplayedAppEvents
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.counter.SchoolBasketCounterManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * When schoolBasketCounterManager is null, validating the basket skips consuming the counter and
 * everything else runs unchanged.
 */
class SchoolBasketViewModel(
    analyticsManager: IAnalyticsManager,
    val businessDatasource: IBusinessService,
    val appEventsManager: AppEventsService,
    profilingService: IProfilingService,
    userSessionManager: UserSessionManager,
    private val schoolBasketCounterManager: SchoolBasketCounterManager?
) : BaseSponsorInfoWithContactViewModel(
    businessDatasource,
    appEventsManager,
    userSessionManager,
    profilingService,
    analyticsManager
) {

    /**
     * Set by onItemVisible and read by onDismiss. While it is null or not in mapSponsors, indexOf
     * reports -1 as the interruption position.
     */
    private var currentShowingSponsor: SponsorInfoWithMedias? = null

    /**
     * The screen content chosen by the UI. Each transition is made by a method below.
     */
    sealed class UiState {
        object Loading : UiState()
        object SchoolBasket : UiState()
        object EmptySchoolBasket : UiState()
        /**
         * Built only when accepting school contact returns NetworkResult.GenericError.
         */
        data class ErrorDialog(val showDialog: Boolean, val error: Error?) : UiState()
        /**
         * Holds the liked entries with nulls removed, as built at validation.
         */
        data class ResumeLikedSchoolBasket(val likedSponsorInfos: List<SponsorInfoWithMedias>) :
            UiState()

        object ShowingContactDialog : UiState()
    }

    /**
     * Despite its name this is a list. It follows the server's order, and a sponsor's index in it
     * is the position reported in app events.
     */
    val mapSponsors = mutableStateOf(emptyList<SponsorInfoWithMedias>())
    /**
     * Entries are appended in place by onSwipedSponsorInfo, and null entries are possible. After
     * init the state's value is never reassigned.
     */
    val likedSponsorInfos = mutableStateOf(mutableListOf<SponsorInfoWithMedias?>())
    val unlikedSponsorInfos = mutableStateOf(mutableListOf<SponsorInfoWithMedias?>())
    /**
     * Keyed by sponsor info id, which may be null. Liking the same id twice keeps the campus list
     * of the last like.
     */
    var mapSelectedCampus: MutableMap<String?, List<SponsorCampus>?> = mutableMapOf()

    /**
     * Only this class writes the state, and callers read it through uiState.
     */
    private val uiMutableState: MutableState<UiState> = mutableStateOf(UiState.Loading)

    val uiState: UiState
        get() = uiMutableState.value

    init {
        mapSponsors.value = emptyList()
        likedSponsorInfos.value = mutableListOf()
        unlikedSponsorInfos.value = mutableListOf()
        uiMutableState.value = UiState.Loading
        mapSelectedCampus = mutableMapOf()

        // Page and opened events are sent before the fetch, so they are recorded even when the
        // basket turns out empty.
        viewModelScope.launch(Dispatchers.IO) {
            analyticsManager.sendPage(AnalyticsPage.SCHOOL_BASKET)
            appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketOpenedAppEvent())

            val sponsorInfos = businessDatasource.getSchoolBasketSponsorInfos()
            if (sponsorInfos == null || sponsorInfos.isEmpty()) {
                // Posts the state change back to viewModelScope's own dispatcher instead of
                // writing Compose state from the IO thread.
                viewModelScope.launch {
                    uiMutableState.value = UiState.EmptySchoolBasket
                }
            } else {
                loadFullData(sponsorInfos)
            }
        }
    }

    /**
     * Converts the fetched infos to entries with medias. The original list is passed on because
     * its order decides the final display order.
     */
    private suspend fun loadFullData(sponsorInfos: List<SponsorInfo>) {
        val mapSponsorsWithMedias =
            businessDatasource.toSponsorInfoWithMedias(sponsorInfos)

        completeMissingMedias(mapSponsorsWithMedias.toMutableList(), sponsorInfos)
    }

    /**
     * Refetches the medias of sponsors lacking a school basket media, drops those still lacking one,
     * then publishes the remaining sponsors in the order of [sponsorInfos].
     */
    private suspend fun completeMissingMedias(
        sponsorInfosWithMedia: MutableList<SponsorInfoWithMedias>,
        sponsorInfos: List<SponsorInfo>
    ) {
        // Entries lacking a school basket media are collected once per id() before the first
        // removeAll.
        val sponsorsWithoutCompliantMedia = sponsorInfosWithMedia.filter {
            it.schoolBasketMediaFile == null
        }.distinctBy {
            it.sponsorInfo?.id()
        }.toMutableList()

        if (sponsorsWithoutCompliantMedia.isNotEmpty()) {
            // removeAll drops every element equal to one in the collected list, so duplicates of a
            // collected entry also leave the list.
            sponsorInfosWithMedia.removeAll(sponsorsWithoutCompliantMedia)
            // Refetches all lacking sponsors concurrently on dispatcherBackground and waits for
            // every result. awaitCallback turns the callback-based fetch into a suspending call.
            val sponsorsWithNewMedia = sponsorsWithoutCompliantMedia.map { sponsorInfoWithMedia ->
                viewModelScope.async(dispatcherBackground) {
                    try {
                        val fetchedMedias = awaitCallback { cb: ContentCallback<List<MediaWithFile?>> ->
                            doFetchSponsorMedias(sponsorInfoWithMedia, cb)
                        }
                        SponsorInfoWithMedias(
                            sponsorInfoWithMedia.sponsorInfo,
                            fetchedMedias.filterNotNull()
                        )
                    } catch (e: Exception) {
                        // On failure the old medias are kept. The entry still lacks a school
                        // basket media, so the second filter below removes it.
                        SponsorInfoWithMedias(
                            sponsorInfoWithMedia.sponsorInfo,
                            sponsorInfoWithMedia.medias
                        )
                    }
                }
            }.toList().awaitAll()
            // Refetched entries are appended at the end, and the sort below moves them back to
            // their original place.
            sponsorInfosWithMedia.addAll(sponsorsWithNewMedia)
        }

        // Entries still without a school basket media after the refetch are excluded from display.
        val finalSponsorsWithoutCompliantMedia = sponsorInfosWithMedia.filter {
            it.schoolBasketMediaFile == null
        }.distinctBy {
            it.sponsorInfo?.id()
        }
        sponsorInfosWithMedia.removeAll(finalSponsorsWithoutCompliantMedia.toMutableList())

        val listSponsorId = sponsorInfos.map { it.id }
        // Maps each id to its index. For ids [x, y, z] this gives {x:0, y:1, z:2}. If an id
        // repeats, the map holds its last index.
        val mapPosition = listSponsorId.withIndex().associate { it.value to it.index }

        viewModelScope.launch {
            // Sorts by server position. An entry whose id is missing from the map gets a null key,
            // and sortedBy places null keys first.
            mapSponsors.value = sponsorInfosWithMedia.sortedBy { mapPosition[it.sponsorInfo?.id] }
            // If the refetch left no displayable sponsor, the empty state is shown instead of an
            // empty swipe deck.
            if (mapSponsors.value.isEmpty()) {
                uiMutableState.value = UiState.EmptySchoolBasket
            } else {
                uiMutableState.value = UiState.SchoolBasket
            }
        }
    }

    /**
     * Adapts fetchMedias' lambda to ContentCallback so awaitCallback can await it.
     */
    private fun doFetchSponsorMedias(
        sponsorInfo: SponsorInfoWithMedias,
        callback: ContentCallback<List<MediaWithFile?>>
    ) {
        businessDatasource.fetchMedias(sponsorInfo.sponsorInfo) {
            callback.onContentRetrieved(it)
        }
    }

    fun onItemVisible(sponsorInfo: SponsorInfoWithMedias) {
        currentShowingSponsor = sponsorInfo

        // The displayed event is sent only when the sponsor info has an id. The visible sponsor is
        // remembered either way.
        sponsorInfo.sponsorInfo?.id?.let { id ->
            viewModelScope.launch {
                appEventsManager.trackAppEvents(
                    appEventsManager.createSponsorInfoSchoolBasketDisplayedAppEvents(listOf(id)
                    )
                )
            }
        }
    }

    fun onSwipedSponsorInfo(
        isLiked: Boolean,
        sponsorInfo: SponsorInfoWithMedias?,
        selectedCampus: List<SponsorCampus>?
    ) {
        val mediaId = sponsorInfo?.schoolBasketMediaFile?.media?.id
        // indexOf gives -1 for a null or unknown sponsor, and that value is still sent as the
        // position.
        val position = this@SchoolBasketViewModel.mapSponsors.value.indexOf(sponsorInfo)
        appEventsManager.trackAppEvent(
            appEventsManager.createSchoolBasketMemberChoiceAppEvent(mediaId,
                position,
                sponsorInfo?.sponsorInfo?.id,
                isLiked
            )
        )

        // A like is only stored here and is submitted later in one batch at validation. A dislike
        // is submitted to the backend right away.
        if (isLiked) {
            likedSponsorInfos.value.add(sponsorInfo)
            mapSelectedCampus[sponsorInfo?.sponsorInfo?.id] = selectedCampus
        } else {
            unlikedSponsorInfos.value.add(sponsorInfo)
            businessDatasource.submitSponsorInfoDislikedInSchoolBasket(
                sponsorInfo?.sponsorInfo?.sponsor?.id,
                sponsorInfo?.sponsorInfo?.id,
                sponsorInfo?.schoolBasketMediaFile?.media?.id,
                SponsorLeadEngagmentType.SCHOOL_BASKET
            )
        }
    }

    fun isUserRGPDCompliant(): Boolean {
        return SponsorsUtils.isSchoolContactAccepted(userSessionManager)
    }

    /**
     * Reports the number of liked entries, null ones included, then shows the contact dialog.
     */
    fun onAllSchoolBasketAreSwiped() {
        AnalyticsUtils.trackSchoolBasketClickValidate(
            analyticsManager, likedSponsorInfos.value.size
        )

        uiMutableState.value = UiState.ShowingContactDialog
    }

    override fun onSchoolContactAcceptanceDialogDismissed() {
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager)
    }

    fun onResumeSponsorClicked(sponsorInfoId: String?) {
        appEventsManager.trackAppEvent(
            appEventsManager.createSchoolBasketResumeSponsorClickedAppEvent(sponsorInfoId)
        )
    }

    fun onDismiss() {
        appEventsManager.trackAppEvent(
            appEventsManager.createSchoolBasketSelectionInterruptedAppEvent(mapSponsors.value.indexOf(currentShowingSponsor)
            )
        )
    }

    fun onFinish() {
        AnalyticsUtils.trackSchoolBasketClosed(analyticsManager)
    }

    fun onSchoolContactAcceptanceDialogDisplayed() {
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketContactOpenedAppEvent())
    }

    fun onSchoolContactAcceptanceDialogValidateButtonClicked() {
        // Sets the dialog state again before accepting contact. Only a GenericError result changes
        // the state afterwards.
        uiMutableState.value = UiState.ShowingContactDialog
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager)

        // Acceptance runs on IO, and the error state is posted back through viewModelScope.
        viewModelScope.launch(Dispatchers.IO) {
            val contactAcceptanceResult = SponsorsUtils.acceptSchoolContact(profilingService)
            if (contactAcceptanceResult is NetworkResult.GenericError) {
                viewModelScope.launch {
                    uiMutableState.value = UiState.ErrorDialog(
                        showDialog = true,
                        error = contactAcceptanceResult.error
                    )
                }
            }
        }
    }

    fun onLeadInformationConfirmationDialogDisplayed() {
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketLeadOpenedAppEvent())
    }

    fun onLeadInformationModifyButtonClicked() {
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketLeadUpdateAppEvent())
    }

    override fun onLeadInformationConfirmationDialogValidated() {
        val likedSponsorInfo = likedSponsorInfos.value
        AnalyticsUtils.trackSchoolBasketLeadValidate(analyticsManager, likedSponsorInfo.size)
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketLeadValidatedAppEvent())

        // Maps sponsor info id to sponsor id. A null info id becomes the key "", so several such
        // entries collapse into one key.
        val mapSponsorInfoIdsSanitized = HashMap<String, String>()
        likedSponsorInfo.forEach { sponsorInfoWithMedias ->
            if (sponsorInfoWithMedias == null) return@forEach

            // Entries without a sponsor id are left out of the submission but are still tracked in
            // analytics below.
            sponsorInfoWithMedias.sponsorInfo?.sponsor?.id?.let { sponsorId ->
                mapSponsorInfoIdsSanitized[sponsorInfoWithMedias.sponsorInfo?.id ?: ""] = sponsorId
            }

            AnalyticsUtils.trackSchoolContactLeadEvent(
                analyticsManager,
                sponsorInfoWithMedias.sponsorInfo?.title,
                AnalyticsConstants.CONTACT_METHOD.CALL
            )
            AnalyticsUtils.trackSchoolBasketClickSchoolEvent(
                analyticsManager,
                sponsorInfoWithMedias.sponsorInfo?.title
            )
        }

        // Submits only when at least one liked entry has a sponsor id. The counter is consumed and
        // the resume screen is shown in every case.
        if (mapSponsorInfoIdsSanitized.isNotEmpty()) {
            // Maps each non-null sponsor info id to its school basket media id, which may be null.
            val mediaSponsorsId = likedSponsorInfo.mapNotNull { sponsorInfo ->
                sponsorInfo?.sponsorInfo?.id?.let { it to sponsorInfo.schoolBasketMediaFile?.media?.id }
            }.toMap()

            businessDatasource.submitMultiSponsorInfosLikedInSchoolBasket(
                mapSponsorInfoIdsSanitized,
                mapSelectedCampus.mapNotNull { (id, campusList) -> id?.let { it to campusList.orEmpty() } }.toMap(),
                mediaSponsorsId,
                SponsorLeadEngagmentType.SCHOOL_BASKET
            )
        }

        // Runs after submission so the basket counts as used whether or not anything was
        // submitted.
        schoolBasketCounterManager?.consumeCounterAsBasketValidated()
        uiMutableState.value = UiState.ResumeLikedSchoolBasket(likedSponsorInfos.value.filterNotNull())
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketResumeOpenedAppEvent())
    }
}
