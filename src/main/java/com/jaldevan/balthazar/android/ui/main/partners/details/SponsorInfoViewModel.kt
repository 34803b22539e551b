/*
 * Drives a partner details screen. It takes a SponsorInfoWithMedias, either passed in or delivered
 * through the ContentCallback, fetches medias when details are missing, and pairs each shown
 * content section with its media. It then loads the sponsor's events off the main flow and
 * publishes one SponsorInfoUIState through dataState. User actions send app events and post
 * navigation destinations. The first sponsor to arrive sends an enter event tied to a random
 * session id, and onCleared sends the matching exit event only after a successful enter; section
 * and video events are sent once per id for the life of the view model.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.business.service.createSponsorInfoEventsClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoExitAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoVideoStarted
import com.jaldevan.balthazar.android.business.service.createSponsorInfoViewContentClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Implements ContentCallback so that loadSponsor can hand this instance to
 * fetchSponsorInfoWithMedias and receive the result in onContentRetrieved.
 */
class SponsorInfoViewModel(
    businessService: IBusinessService,
    profilingService: IProfilingService,
    analyticsManager: IAnalyticsManager,
    appEventsService: AppEventsService,
    userSessionManager: UserSessionManager
) : BaseSponsorInfoWithContactViewModel(businessService, appEventsService, userSessionManager, profilingService, analyticsManager),
    ContentCallback<SponsorInfoWithMedias> {

    private val _dataState = MutableLiveData<SponsorInfoUIState>()
    val dataState: MutableLiveData<SponsorInfoUIState>
        get() = _dataState

    /**
     * Created once, on the first non-null sponsor. Later loads reuse it, so they start no new
     * enter session.
     */
    private var appEventSessionId: String? = null
    /**
     * Holds the last of ENTER or EXIT that was sent, so enter is not repeated and exit is only
     * sent after enter.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null
    private var sponsorEvents: List<Event>? = null
    private var sponsorInfoWithMedias: SponsorInfoWithMedias? = null

    // loaded contents medias/contents
    override fun onContentRetrieved(item: SponsorInfoWithMedias?) {
        sponsorInfoWithMedias = item
        // Assigned even when null, which clears any sponsor from an earlier load.
        sponsorInfo = sponsorInfoWithMedias?.sponsorInfo
        if (sponsorInfoWithMedias?.sponsorInfo != null) {
            analyticsManager.sendPage(AnalyticsPage.PARTNER_DETAILS, sponsorInfo?.title)

            // Partner enters
            if (appEventSessionId == null) {
                // The id must exist before trackEnterAppEvent, because the enter event is built
                // from it.
                appEventSessionId = UUID.randomUUID().toString()
                trackEnterAppEvent()
            }
            if (sponsorInfoWithMedias?.isMissingMediaDetails() == true) {
                // Rebuilds the wrapper from the fetched medias with nulls dropped; a null result
                // gives an empty media list.
                businessService.fetchMedias(sponsorInfo) { medias ->
                    sponsorInfoWithMedias = SponsorInfoWithMedias(sponsorInfo, medias?.filterNotNull() ?: listOf())
                    onSponsorInfoWithMediasReady()
                }
            } else {
                onSponsorInfoWithMediasReady()
            }
        } else {
            // With no sponsor, publishes an empty state so observers still get a value.
            _dataState.value = SponsorInfoUIState(null, listOf(), listOf())
        }
    }

    /**
     * Returns two lists of equal length where media i belongs to content i, or is null when no
     * media matches.
     */
    private fun loadSponsorInfoContentsMedias(sponsorInfoWithMedias: SponsorInfoWithMedias?): Pair<List<SponsorInfoContent>, List<MediaWithFile?>> {
        val sponsorInfo = sponsorInfoWithMedias?.sponsorInfo
        if (sponsorInfoWithMedias == null || sponsorInfo == null) {
            return Pair(listOf(), listOf())
        }
        val filteredContents = mutableListOf<SponsorInfoContent>()
        val filteredMedias = mutableListOf<MediaWithFile?>()
        val availableMedias = sponsorInfoWithMedias.medias
        // Only SPECIAL_OPS sponsors keep PDF contents; others drop any content with a non-blank
        // mediaPDF. For example, three contents where one has a PDF yield two entries for a
        // regular sponsor and three for SPECIAL_OPS.
        val showJobContent = SponsorInfoType.SPECIAL_OPS == sponsorInfo.sponsorInfoType
        sponsorInfo.contents.filter {
            showJobContent || it.mediaPDF.isNullOrBlank()
        }.forEach { sponsorInfoContent ->
            sponsorInfoContent.parentSponsorInfo = sponsorInfo.id
            // Picks the first media whose id equals the content's media id.
            val mediaWithFile = availableMedias.firstOrNull { it?.media?.id == sponsorInfoContent.media }
            filteredContents.add(sponsorInfoContent)
            filteredMedias.add(mediaWithFile)
        }
        return Pair(filteredContents, filteredMedias)
    }

    private fun onSponsorInfoWithMediasReady() {
        val (contentList, mediaList) = loadSponsorInfoContentsMedias(sponsorInfoWithMedias)
        viewModelScope.launch {
            var canShowWebsiteButton = canShowWebsiteButton()
            // The result is used only to decide the events tab; a null or empty list hides it.
            sponsorEvents = inBackground { businessService.getEventsListForSponsorInfo(sponsorInfo, true) }
            val eventsTabShouldBeDisplayed = sponsorEvents?.isNotEmpty() == true

            // specialOps first section should not trigger view section event
            if (SponsorInfoType.SPECIAL_OPS != sponsorInfoWithMedias?.sponsorInfo?.sponsorInfoType) {
                // Counts the first section as viewed as soon as the screen is ready, through the
                // same once-per-id set as scrolling.
                onSponsorInfoSectionScrolled(contentList.getOrNull(0))
            }
            // If sponsorInfo is null here, no new state is published and the previous value stays.
            sponsorInfo?.let {
                val shareTextEnabled = it.shareText.isNullOrEmpty().not()
                val whatsappUrlEnabled = it.whatsappUrl.isNullOrEmpty().not()
                // The tab needs both an exercise id and an exercise title.
                val tabEnabled = !it.exerciseId.isNullOrEmpty() && !it.exerciseTitle.isNullOrEmpty()
                _dataState.value = SponsorInfoUIState(
                    sponsorInfoWithMedias,
                    contentList,
                    mediaList,
                    isShareTextEnable = shareTextEnabled,
                    shareLabel = it.shareLabel,
                    shareText = it.shareText,
                    isBrochureUrlEnable = it.isBrochureEnabled,
                    isPhoneNumberEnable = it.isCallEnabled,
                    isWhatsappEnabled = whatsappUrlEnabled,
                    canShowWebsiteButton = canShowWebsiteButton,
                    displayUrlLabel = it.displayUrlLabel,
                    eventsTabDisplayed = eventsTabShouldBeDisplayed,
                    tabEnabled = tabEnabled,
                    exerciseTitle = it.exerciseTitle
                )
            }
        }
    }

    fun reloadButtonsAvailability(){
        viewModelScope.launch {
            val canShowWebsiteButton = canShowWebsiteButton()
            // Copies the current state and changes only the website button and label; if nothing
            // was published yet, the value stays null.
            _dataState.value = _dataState.value?.copy(
                canShowWebsiteButton = canShowWebsiteButton,
                displayUrlLabel = sponsorInfo?.displayUrlLabel
            )
        }
    }

    /**
     * Tracks the click, then navigates: job-test contents go to the job content screen, others to
     * the section screen with the whole sponsor and its medias. Nothing happens without a loaded
     * sponsor.
     */
    fun onSponsorInfoSectionClicked(content: SponsorInfoContent?) {
        if (sponsorInfo != null) {
            appEventsService.trackAppEvent(
                appEventsService.createSponsorInfoViewContentClickedAppEvent(sponsorInfo?.id(), content?.getIdForAppEvent())
            )
            if (content?.isForJobTest() == true) {
                postNavigationDestination(
                    NavigableDestination.SponsorInfoJobContent(content,sponsorInfo?.displayColor)
                )
            } else if (sponsorInfo != null && content != null) {
                postNavigationDestination(
                    NavigableDestination.SponsorInfoContentSection(
                        sponsorInfoWithMedias, content
                    )
                )
            }
        }
    }

    /**
     * Content ids already reported, kept for this view model's lifetime.
     */
    private val sectionsVisitedList = HashSet<String>()
    fun onSponsorInfoSectionScrolled(content: SponsorInfoContent?) {
        if (sponsorInfo != null && content != null) {
            // A content with no id ends here; an empty id is neither tracked nor recorded.
            val contentId = content.getIdForAppEvent() ?: return
            if (contentId.isNotEmpty() && !sectionsVisitedList.contains(contentId)) {
                // Scrolling reports the same content-clicked event as a tap, but only once per id.
                appEventsService.trackAppEvent(
                    appEventsService.createSponsorInfoViewContentClickedAppEvent(sponsorInfo?.id(), contentId)
                )
                sectionsVisitedList.add(contentId)
            }
        }
    }

    fun onEventsButtonClicked() {
        // Returns when nothing is loaded. The event is tracked even with a null sponsor id, but
        // navigation needs the id.
        val sponsorInfoWithMedias = this@SponsorInfoViewModel.sponsorInfoWithMedias ?: return
        appEventsService.trackAppEvent(
            appEventsService.createSponsorInfoEventsClickedAppEvent(sponsorInfoWithMedias.sponsorInfo?.id())
        )

        sponsorInfoWithMedias.sponsorInfo?.id()?.let { id ->
            postNavigationDestination(
                NavigableDestination.EventsListForSponsorInfo(id,sponsorInfo?.displayColor)
            )
        }
    }

    fun onQuizButtonClicked() {
        if (sponsorInfo != null) {
            postNavigationDestination(
                NavigableDestination.SponsorInfoQuiz(sponsorInfo?.exerciseId, sponsorInfo?.id, sponsorInfo?.displayColor)
            )
        }
    }

    /**
     * Keyed by videoId, so every video with a null id shares one entry and only the first is
     * tracked.
     */
    private val videoStartedList = HashSet<String?>()
    fun onVideoStarted(videoUrl: String?, videoId: String?) {
        if (!videoStartedList.contains(videoId)) {
            videoStartedList.add(videoId)
            appEventsService.trackAppEvent(
                appEventsService.createSponsorInfoVideoStarted(sponsorInfo?.id(), videoUrl)
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Sends the exit event when the screen's view model is destroyed.
        trackExitAppEvent()
    }

    private fun trackEnterAppEvent() {
        try {
            if (LastAppEventSessionType.ENTER != lastAppEventSent) {
                // When the factory returns null, lastAppEventSent is unchanged, so a later call
                // can try again; any exception is ignored.
                val appEvent =
                    appEventsService.createSponsorInfoViewStartAppEvent(sponsorInfoWithMedias, appEventSessionId)
                if (appEvent != null) {
                    appEventsService.trackAppEvent(appEvent)
                    lastAppEventSent = LastAppEventSessionType.ENTER
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun trackExitAppEvent() {
        try {
            // Runs only after a successful enter, and marks EXIT so a second call sends nothing.
            if (LastAppEventSessionType.ENTER == lastAppEventSent) {
                val appEvent = appEventsService.createSponsorInfoExitAppEvent(sponsorInfoWithMedias, appEventSessionId)
                if (appEvent != null) {
                    appEventsService.trackAppEvent(appEvent)
                    lastAppEventSent = LastAppEventSessionType.EXIT
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A given object is shown directly; otherwise it is fetched by id and arrives through
     * onContentRetrieved.
     */
    fun loadSponsor(sponsorId: String?, sponsorInfo: SponsorInfoWithMedias?) {
        if (sponsorInfo == null) {
            businessService.fetchSponsorInfoWithMedias(sponsorId, this)
        } else {
            onContentRetrieved(sponsorInfo)
        }
    }

    fun loadSingleSponsor() {
        // Shows the first sponsor from the full list, and does nothing when the list is empty.
        businessService.getAllSponsorInfoListWithMedias().firstOrNull()?.let { sponsorInfoWithMedias ->
            onContentRetrieved(sponsorInfoWithMedias)
        }
    }
}
