/*
 * Holds the future and past agenda item lists for the events screen.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

data class EventsUIState(
    val itemsInFuture: List<AgendaItem>,
    val itemsInPast: List<AgendaItem>,
)
