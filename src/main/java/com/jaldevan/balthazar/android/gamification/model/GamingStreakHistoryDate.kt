/*
 * Holds one streak-history day as an ISO 8601 date string with an optional bonus, and turns it
 * into a Joda LocalDate when asked.
 */
package com.jaldevan.balthazar.android.gamification.model

import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import org.joda.time.LocalDate

data class GamingStreakHistoryDate(
    val dateAsString: String,
    val bonus: String?
) {
    /**
     * Parsed again on every read, since nothing is cached.
     */
    val jodaLocalDate: LocalDate? get() = ISO8601DateFormatter.parseISOStringToJodaLocalDate(
        dateAsString)
}
