/*
 * Converts Dates to and from text in three fixed patterns. Formatting and the day-only parser use
 * Joda-Time in the default zone, while the API parser uses SimpleDateFormat in UTC. Parse failures
 * are logged at debug level through Timber and become null.
 */
package com.jaldevan.balthazar.android.core.utils.format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import timber.log.Timber

object DateFormatter {

    const val DATE_FORMAT = "yyyy-MM-dd"
    const val DATE_FORMAT_WITH_HOUR_ONLY = "yyyy-MM-dd-HH"
    const val DATE_API_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    fun formatNow(): String {
        return formatDate(Date())
    }

    /**
     * Prints only the day, e.g. 2024-03-05 14:30 in the default zone gives 2024-03-05, and
     * formatDateWithHour gives 2024-03-05-14.
     */
    @JvmStatic
    fun formatDate(dateToFormat: Date?): String {
        return DateTimeFormat.forPattern(DATE_FORMAT)
            .print(DateTime(dateToFormat))
    }

    @JvmStatic
    fun formatDateWithHour(dateToFormat: Date?): String {
        return DateTimeFormat.forPattern(DATE_FORMAT_WITH_HOUR_ONLY)
            .print(DateTime(dateToFormat))
    }

    /**
     * Reads only a plain day such as 2024-03-05, giving midnight of that day in the default zone.
     * A time part, a null or any other text makes parseDateTime throw, which is logged and turned
     * into null.
     */
    fun parseISOString(dateToParse: String?): Date? {
        val formatter = DateTimeFormat.forPattern(
            "yyyy-MM-dd"
        )
        try {
            val jodaDateTime: DateTime? = formatter.parseDateTime(dateToParse)
            if (jodaDateTime != null) {
                return jodaDateTime.toDate()
            }
        } catch (e: Exception) {
            Timber.d(e, "Impossible to parse date %s", dateToParse)
        }
        return null
    }

    fun parseApiDateString(dateToParse: String?): Date? {
        // 'Z' is a literal, so the zone is not read and the value is parsed in UTC. A
        // new instance per call keeps SimpleDateFormat out of shared use.
        val format = SimpleDateFormat(DATE_API_FORMAT, Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            format.parse(dateToParse)
        } catch (e: Exception) {
            Timber.d(e,"Impossible to parse date %s",dateToParse)
            null
        }
    }
}
