/*
 * Defines the two kinds of agenda rows: a day header with an optional time, and an event row with
 * its display data.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

import com.jaldevan.balthazar.android.business.model.events.Event

import java.util.Date

sealed class AgendaItem {
    data class HeaderItem(val date: Date, val firstEventDate: Date?) : AgendaItem()
    data class EventItem(val event: Event, val hasLeads: Boolean, val isFirstEventForDate: Boolean, val domains: List<String>) : AgendaItem()
}
