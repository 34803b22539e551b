/*
 * Builds the events list screen state by loading events, keeping those whose end (or start) falls
 * after the start of today, and turning them into a flat agenda of date headers each followed by
 * its events. Both load methods first record a list-viewed app event, then build the item lists
 * inside inBackground and assign the result to a Compose state that the UI reads through
 * dataState. The sponsor load also remembers a display color, which onEventClicked later forwards
 * with the event id.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.business.service.createEventListViewedEvent
import com.jaldevan.balthazar.android.core.utils.CollectionsUtils
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import java.util.Date
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.LocalDate

class EventsListViewModel(private val businessService: IBusinessService,
                          private val appEventsService: AppEventsService): BaseViewModel() {

    /**
     * Set only by loadEventsForSponsorInfo, so it stays null until that runs and then keeps its
     * last value for every later click.
     */
    private var sponsorInfoDisplayColor: String? = null
    /**
     * Starts as Loading so the UI has a state before any load call; each assignment to value is
     * what the UI observes through dataState.
     */
    private val _dataState: MutableState<DataState<EventsUIState>> = mutableStateOf(DataState.Loading)
    val dataState: DataState<EventsUIState> by _dataState

    fun loadAllEvents() {
        // A null sponsor id marks the unfiltered list; tracking happens before loading starts, so
        // the view is recorded even if the load fails.
        appEventsService.trackAppEvent(createEventListViewedEvent(appEventsService, null))

        _dataState.value = DataState.Loading
        viewModelScope.launch {
            val allAgendaItems = inBackground {
                // Sorting by start date here makes each date group list its earliest event first,
                // and the insertion-ordered maps built later keep the date headers in that order.
                val allEvents = businessService.getAllEventsWithLogo().sortedBy { it.dateStart }
                val allEventsInFuture = filterInFutureOrPast(true, allEvents)
                val allEventsInPast = emptyList<Event>()
                Pair(toAgendaItems(allEventsInFuture), toAgendaItems(allEventsInPast))
            }

            _dataState.value = DataState.Completed(
                EventsUIState(
                    allAgendaItems.first,
                    allAgendaItems.second
                )
            )
        }
    }

    fun loadEventsForSponsorInfo(sponsorInfoId: String, sponsorInfoDisplayColor: String?) {
        appEventsService.trackAppEvent(createEventListViewedEvent(appEventsService, sponsorInfoId))
        this.sponsorInfoDisplayColor = sponsorInfoDisplayColor
        viewModelScope.launch {
            val allAgendaItems = inBackground {
                val allEventsForSponsorInfo = businessService.getEventsListForSponsorInfo(sponsorInfoId, false)
                    .sortedBy { it.dateStart }
                val allEventsInFuture = filterInFutureOrPast(true, allEventsForSponsorInfo)
                val allEventsInPast = emptyList<Event>()
                Pair(toAgendaItems(allEventsInFuture), toAgendaItems(allEventsInPast))
            }

            _dataState.value = DataState.Completed(
                EventsUIState(
                    allAgendaItems.first,
                    allAgendaItems.second
                )
            )
        }
    }

    /**
     * Makes three passes over the events: one collects ids that have lead progression, one maps
     * ids to sponsor domain names, and one emits headers and items per date group.
     */
    internal fun toAgendaItems(events: List<Event>): List<AgendaItem> {
        val agendaItems = ArrayList<AgendaItem>()

        val sharedEventIds = ArrayList<String>()
        events.forEach { event ->
            val eventId = event.id
            val allEventCampusId = event.campusList.mapNotNull { it.id }
            // One business service call per event, checked against the ids of all its campuses
            // with a non-null id.
            val isSharedEvent = businessService.isLeadProgressionExistsForEvent(eventId, allEventCampusId)
            if (isSharedEvent) {
                event.id()?.let {
                    sharedEventIds.add(it)
                }
            }
        }

        //Maps each event id to the first domain names of its sponsor info
        val sponsorInfoDomainsByEventId = mutableMapOf<String?, List<String>>()
        events.forEach { event ->
            val sponsorInfo = businessService.getSponsorInfoForEvent(event)
            // Keeps at most the first two non-null domain names; an event with no sponsor info
            // gets an empty list.
            sponsorInfoDomainsByEventId[event.id()] = sponsorInfo
                ?.domains?.mapNotNull { it.name }
                ?.take(2) ?: emptyList()
        }

        val eventsByDateHashMap = groupEventsByDate(events)
        // A multi-day event appears under every day it spans, so an event running from the 17th to
        // the 19th adds an EventItem under the 17th, 18th and 19th headers.
        eventsByDateHashMap.forEach { (date, eventsList) ->
            agendaItems.add(
                AgendaItem.HeaderItem(
                    date = date,
                    firstEventDate = eventsList.firstOrNull()?.dateStart
                )
            )
            // Index 0 marks the first item under each header, whatever date that event actually
            // starts on.
            eventsList.forEachIndexed { index, event ->
                val isShared = sharedEventIds.contains(event.id)
                val sponsorInfoDomains = sponsorInfoDomainsByEventId[event.id] ?: emptyList()
                agendaItems.add(
                    AgendaItem.EventItem(
                        event = event,
                        hasLeads = isShared,
                        isFirstEventForDate = index == 0,
                        domains = sponsorInfoDomains
                    )
                )
            }
        }
        return agendaItems
    }

    internal fun filterInFutureOrPast(inFuture: Boolean, events: List<Event>): List<Event> {
        // LocalDate is today in the default zone, and toDate gives its midnight, so comparisons
        // use the start of today rather than the current time. With now at 15:00, an event ending
        // at 10:00 today still counts as future.
        val now = LocalDate()
        now.toDateTimeAtStartOfDay()
        return events.filter { event ->
            val endDate = event.dateEnd ?: event.dateStart
            // An event with neither end nor start date is dropped in both modes.
            if (inFuture) {
                endDate != null && now.toDate().before(endDate)
            } else {
                endDate?.before(now.toDate()) ?: false
            }
        }
    }

    /*
    Returns a map like
        - 2022-03-17  
            Event1Title
            Event2Title
            Event3Title
        - 2022-3-19  
            Event2Title
            Event3Title
        - 2022-3-25  
            Event4Title
            Event5Title
     */
    private fun groupEventsByDate(events: List<Event>): Map<Date, List<Event>> {
        // The first pass buckets each event under its start date passed through resetToMidnight.
        val eventsByDateHashMap = mutableMapOf<Date, MutableList<Event>>()
        events.forEach { event ->
            val groupDate: Date = CalendarUtils.resetToMidnight(event.dateStart)
            eventsByDateHashMap.getOrPut(groupDate, { arrayListOf() }).add(event)
        }

        // The second map adds each event with a start date under its start day, then under every
        // later day up to its end day when those differ.
        val eventsSpreadByDate = mutableMapOf<Date, MutableList<Event>>()
        eventsByDateHashMap.forEach { (startDateDay, eventsForDate) ->
            eventsForDate.forEach { event ->
                event.dateStart?.let { startDate ->
                    CollectionsUtils.addValueToMapList(eventsSpreadByDate, startDateDay, event)

                    event.dateEnd?.let { eventFinishDate ->
                        if (!CalendarUtils.isSameDay(DateTime(startDateDay), DateTime(eventFinishDate))) {
                            val startLocalDate = LocalDate(startDateDay)
                            val endLocalDate = LocalDate(eventFinishDate)
                            var currentLocalDate = startLocalDate.plusDays(1)
                            // Caps the in-between days at 90 so a very long event cannot add
                            // unbounded entries; the end day is still added after the loop.
                            var elapsedBetweenDays = 90
                            // isAfter is strict, so the end day is never added inside the loop.
                            // Start on the 1st and end on the 4th adds the 2nd and 3rd here and
                            // the 4th below.
                            while (endLocalDate.isAfter(currentLocalDate) && elapsedBetweenDays > 0) {
                                CollectionsUtils.addValueToMapList(eventsSpreadByDate, CalendarUtils.resetToMidnight(currentLocalDate.toDate()), event)
                                currentLocalDate = currentLocalDate.plusDays(1)
                                elapsedBetweenDays--
                            }
                            CollectionsUtils.addValueToMapList(eventsSpreadByDate, endLocalDate.toDate(), event)
                        }
                    }
                }
            }
        }
        return eventsSpreadByDate
    }

    fun onEventClicked(event: Event) {
        // The details destination gets the color from the last sponsor load, or null if there was
        // none.
        postNavigationDestination(NavigableDestination.EventDetails(event.id, sponsorInfoDisplayColor))
    }
}
