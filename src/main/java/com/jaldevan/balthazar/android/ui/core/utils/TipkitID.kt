package com.jaldevan.balthazar.android.ui.core.utils

/**
 * The tips of the app. The name is the key under which a tip is saved as displayed.
 */
enum class TipkitID {
    TIP_GAMING_ROOM,
    TIP_GAMING_STREAK,
    TIP_STATS,
    TIP_GRADE_SIMULATOR,
    TIP_SEARCH,
    TIP_SPONSORINFO_SHARE,
    TIP_SPONSORINFO_BROCHURE,
    TIP_SPONSORINFO_CALL
}

/**
 * Tips never queued, whatever their saved state. None at the moment.
 */
val DISABLED_TIPS: Set<TipkitID> = emptySet()
