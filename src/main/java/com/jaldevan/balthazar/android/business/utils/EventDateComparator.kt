package com.jaldevan.balthazar.android.business.utils

import com.jaldevan.balthazar.android.business.model.events.Event

/**
 * Orders events by start date, earliest first; events without a start date come last.
 */
class EventDateComparator : Comparator<Event> {
    override fun compare(o1: Event, o2: Event): Int {
        return compareValues(o1.dateStart?.time ?: Long.MAX_VALUE, o2.dateStart?.time ?: Long.MAX_VALUE)
    }
}
