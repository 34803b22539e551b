/*
 * Drives an event detail screen: loadEvent fetches the event, then onGetEventCompleted publishes
 * it through dataState and sets the initial buttonsState, optionally after a coroutine that loads
 * the event's sponsor and its medias. The event and sponsorInfo properties inherited from the base
 * class hold what was loaded, and every click handler reads them to track app and analytics events
 * or to post navigation destinations. Registering for a lead follows a fixed order:
 * onRegisterForLeadButtonClicked records whether it came from the calendar,
 * checkAfterLeadSentConfirmed then uses that flag to choose one of two dialogs, and the dialog
 * handlers reset those states.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.BaseApplication
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.business.service.createEventAddToCalendarEvent
import com.jaldevan.balthazar.android.business.service.createEventDetailsViewedEvent
import com.jaldevan.balthazar.android.business.service.createEventOpenLocationEvent
import com.jaldevan.balthazar.android.business.service.createEventRegisterClickedEvent
import com.jaldevan.balthazar.android.business.service.createEventWebsiteClickedEvent
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch
import org.joda.time.LocalDate

class EventsDetailsViewModel(businessService : IBusinessService,
                             profilingService: IProfilingService,
                             analyticsManager: IAnalyticsManager,
                             appEventsService: AppEventsService,
                             userSessionManager : UserSessionManager)
    : BaseSponsorInfoWithContactViewModel(businessService, appEventsService, userSessionManager, profilingService, analyticsManager) {

    //region Attributes

    val dataState = MutableLiveData<DataState<EventUIState>>()
    /**
     * Button flags start from a default ButtonsUIState for each loaded event; the updates below
     * copy it, so they only change it after onGetEventCompleted has set it.
     */
    val buttonsState = MutableLiveData<ButtonsUIState>()
    /**
     * True shows the external-registration dialog, false is set when its button is pressed, and
     * null once it is dismissed.
     */
    val showRegisterExternalDialogState = MutableLiveData<Boolean>()
    val showAddToCalendarDialogState = MutableLiveData<Boolean>()
    /**
     * Set by onRegisterForLeadButtonClicked and read later by checkAfterLeadSentConfirmed, so the
     * click must come before the confirmation.
     */
    private var postingLeadFromCalendar = false

    //endregion


    //region Public methods

    fun loadEvent(eventId: String?, displayColorCode: String?) {

        appEventsService.trackAppEvent(createEventDetailsViewedEvent(appEventsService, eventId))

        // Loading is published before the fetch, so observers see it until the callback posts a
        // Completed state.
        dataState.value = DataState.Loading
        businessService.fetchEventWithLogo(eventId) {
            onGetEventCompleted(it, displayColorCode)
        }
    }

    fun onRegisterForLeadButtonClicked(fromCalendar : Boolean) {
        // Kept so the later confirmation step knows this lead came from the calendar and skips the
        // external-registration dialog.
        postingLeadFromCalendar = fromCalendar

        BusinessAnalyticsUtils.trackClickSubscribeEventEvent(analyticsManager, sponsorInfo, event)

        if (postingLeadFromCalendar) {
            appEventsService.trackAppEvent(createEventAddToCalendarEvent(appEventsService, event?.id))
        } else {
            appEventsService.trackAppEvent(createEventRegisterClickedEvent(appEventsService, event?.id))
        }
    }

    fun onAddressClicked() {
        appEventsService.trackAppEvent(createEventOpenLocationEvent(appEventsService, event?.id))
    }

    fun trackAddToCalendarButtonClicked() {
        // A missing event title is sent as an empty string.
        AnalyticsUtils.trackAddEventCalendarEvent(analyticsManager, sponsorInfo?.title, event?.title ?: "")
        appEventsService.trackAppEvent(createEventAddToCalendarEvent(appEventsService, event?.id))
    }

    override fun onShareButtonClicked() {
        val locale = BaseApplication.applicationLocale
        val sponsor = businessService.getSponsorInfoForEvent(event)
        // With a known sponsor the share text holds three values (title, sponsor title, formatted
        // start date); without one it holds only the title and date. With no event nothing is
        // posted, but the share is still tracked.
        if (sponsor != null && event != null) {

            postNavigationDestination(
                    NavigableDestination.Sharing(     SharingType.EVENT,
                    event?.id,
                    null,
                    listOf(event?.title ?: "",
                            sponsor.title.orEmpty(),
                            FormatUtils.formatDate(event!!.dateStart, locale))))

        }
        else if (event != null) {
            postNavigationDestination(
                    NavigableDestination.Sharing(     SharingType.EVENT_NO_SPONSOR_INFO,
                    event?.id,
                    null,
                    listOf(event?.title ?: "",
                            FormatUtils.formatDate(event!!.dateStart, locale))))
        }

        AnalyticsUtils.trackShareActionFrom(analyticsManager, "event_subscription")
    }

    fun onDetailsButtonClicked() {
        // Nothing is tracked or opened when the event has no url.
        event?.url?.let {
            appEventsService.trackAppEvent(createEventWebsiteClickedEvent(appEventsService, event?.id))
            postNavigationDestination(NavigableDestination.Deeplink(it))
        }
    }

    fun onRegisterExternalUrlButtonClicked() {
        showRegisterExternalDialogState.value = false
    }

    fun checkAfterLeadSentConfirmed() {
        // Buttons are refreshed first, so a lead that now exists moves them out of the register
        // state.
        refreshButtonsStatus()
        // The external dialog is shown only if the event has a non-empty external url,
        // registration is enabled and the lead did not come from the calendar; any other case goes
        // straight to the add-to-calendar dialog.
        if (event?.registrationExternalUrl?.isNotEmpty() == true && event?.registrationEnabled == true && !postingLeadFromCalendar) {
            showRegisterExternalDialogState.value = true
        } else {
            showAddToCalendarDialogState.value = true
        }
    }

    fun onRegisterExternalDialogDismissed() {
        showRegisterExternalDialogState.value = null
    }

    fun onAddToCalendarDialogDismissed() {
        showAddToCalendarDialogState.value = null
    }

    fun afterRegistrationExternalUrlClosed() {
        // After the external registration page is closed, the flow goes on to the add-to-calendar
        // dialog.
        showAddToCalendarDialogState.value = true
    }

    //endregion

    //region Private methods

    private fun onGetEventCompleted(event: Event?, displayColorCode: String?) {

        event?.let {
            // If the heading is absent, substringAfterLast returns the whole content, so the
            // equality check below yields an empty text. For example, "Intro<h4> Programme
            // :</h4>\n  Day 1" gives "\n  Day 1", then "Day 1" once the first newline is removed
            // and the start is trimmed. Null content also compares equal and yields "".
            val programmeContent = it.content?.substringAfterLast("<h4> Programme  :</h4>")
            val formatedText = if (it.content == programmeContent) "" else programmeContent?.replaceFirst("\n", "")?.trimStart()

            this.event = it
            // Fresh default flags are set before either branch copies from them.
            buttonsState.value = ButtonsUIState()

            // Get the event logo
            val eventPictureContent = it.logo

            if (FlavorUtils.canGenerateLeads() && it.registrationEnabled) {
                if (FlavorUtils.canGenerateLeads()) {
                    // The sponsor lookup runs off the main thread; the state updates after it run
                    // back in viewModelScope.
                    viewModelScope.launch {
                        sponsorInfo = this@EventsDetailsViewModel.inBackground {
                            businessService.getSponsorInfoForEvent(it)
                        }

                        if (sponsorInfo != null) {

                            // The page view is sent only when a sponsor was found, with the
                            // sponsor's title.
                            analyticsManager.sendPage(
                                AnalyticsPage.EVENT_DETAIL,
                                it.title,
                                sponsorInfo!!.title)

                            // Get the event partner with its medias
                            var sponsorInfoWithMedias = businessService.getSponsorInfoWithMedias(sponsorInfo?.id)
                            // The second media of the sponsor is used, or null if there are fewer
                            // than two; an explicit display color code takes precedence over the
                            // sponsor's color.
                            dataState.value = DataState.Completed(EventUIState(it, formatedText, sponsorInfoWithMedias?.medias?.getOrNull(1), eventPictureContent, displayColorCode ?: sponsorInfo?.displayColor))
                        }
                        else {
                            dataState.value = DataState.Completed(EventUIState(it, formatedText, null, eventPictureContent))
                        }

                        // Called only after sponsorInfo and dataState are set, so the buttons
                        // reflect the loaded event.
                        refreshButtonsStatus()
                    }
            }
                else {
                    dataState.value = DataState.Completed(EventUIState(it, formatedText, null, eventPictureContent))
                }
            }
            else {
                dataState.value = DataState.Completed(EventUIState(it, formatedText, null, eventPictureContent))

                // Without lead registration the flags mostly keep the existing values, and the
                // sixth flag is true only when the event has a non-empty url.
                if (!TextUtils.isEmpty(it.url)) {
                    buttonsState.value = buttonsState.value?.let { state ->
                        state.copy(false, state.disableRegisterForLeadButton, false, state.registrationUrlExists, false, true, state.showShareButton)
                    }
                }
                else {
                    buttonsState.value = buttonsState.value?.let { state ->
                        state.copy(false, state.disableRegisterForLeadButton, false, state.registrationUrlExists, false, false, state.showShareButton)
                    }
                }
            }

        } ?: run {
            // A null event still completes, with an empty state, so the screen leaves Loading.
            dataState.value = DataState.Completed(EventUIState(null, null))
        }
    }


    private fun refreshButtonsStatus() {
        // There are three cases, checked in order. With no existing lead and lead generation
        // available, the register button depends on the dates. Otherwise an external registration
        // url takes precedence over a plain event url, and a fixed flag set is the fallback.
        if (!isLeadExistForEvent() && FlavorUtils.canGenerateLeads()) {
            // An event without an end date is treated as ending at its start.
            val dateEnd = this.event?.dateEnd ?: this.event?.dateStart
            val todayAtMidnight = LocalDate()
            todayAtMidnight.toDateTimeAtStartOfDay()
            // The register button needs the end to be after the start of today and at least one
            // sponsor id. For example, an event that ended yesterday evening is before today's
            // midnight, so the button stays hidden.
            val isRegisterButtonVisible = todayAtMidnight.toDate().before(dateEnd) && this.event?.sponsorsIdsList()?.isNotEmpty() == true

            buttonsState.value = buttonsState.value?.copy(showRegisterForLeadButton = isRegisterButtonVisible,
                    registrationUrlExists = (this.event?.registrationExternalUrl?.length ?: 0) > 0,
                    showAddToCalendarButton = false)

            return
        }
        if (event?.registrationExternalUrl?.length ?: 0 > 0) {
            buttonsState.value = buttonsState.value?.let { state ->
                state.copy(false, state.disableRegisterForLeadButton, true, true, true, false, true)
            }

            return
        }
        if (event?.url?.length ?: 0 > 0) {
            buttonsState.value = buttonsState.value?.copy(false, false, false, false, true, true, true)

            return
        }

        buttonsState.value = buttonsState.value?.copy(true, true, false, false, true, false, true)
    }

    private fun isLeadExistForEvent(): Boolean {
        // With no event loaded, no lead is reported; otherwise campuses with a null id are dropped
        // from the lookup.
        return if (event == null) false
        else businessService.isLeadProgressionExistsForEvent(event?.id,
                event!!.campusList
                        .mapNotNull {it.id}.toList())
    }

    //endregion

}
