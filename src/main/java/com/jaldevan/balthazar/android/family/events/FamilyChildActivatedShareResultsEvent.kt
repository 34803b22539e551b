package com.jaldevan.balthazar.android.family.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

/**
 * Parent has activated share results for a child
 */
data class FamilyChildActivatedShareResultsEvent(
    val childMemberId: String?
): BaseEvent()
