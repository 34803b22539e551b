/*
 * Formats and parses full ISO 8601 date-times through Joda's ISODateTimeFormat.dateTime(), with
 * milliseconds and an offset always present. Null input returns null, and text that fails to parse
 * is logged through Timber and returns null.
 */
package com.jaldevan.balthazar.android.core.utils.format

import java.util.Date

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.ISODateTimeFormat

import timber.log.Timber

/**
 * Formatter for ISO 8601 date format : 2017-07-17T14:24:57.000+00:00
 */
object ISO8601DateFormatter {

    @JvmStatic
    fun formatDate(dateToFormat: Date?): String? {
        return if (dateToFormat != null) {
            ISODateTimeFormat.dateTime().print(DateTime(dateToFormat))
        } else {
            null
        }
    }

    @JvmStatic
    fun parseISOString(dateToParse: String?): Date? {
        if (dateToParse == null) {
            return null
        }

        // The parsed offset fixes the instant, and the result is expressed in the default zone.
        val formatter = ISODateTimeFormat.dateTime()
        try {
            val jodaDateTime: DateTime? = formatter.parseDateTime(dateToParse);
            if (jodaDateTime != null) {
                return jodaDateTime.toDate()
            }
        } catch (e: Exception) {
            Timber.d(e, "Impossible to parse date %s", dateToParse)
        }
        return null
    }

    fun parseISOStringToJodaLocalDate(dateToParse: String?): LocalDate? {
        if (dateToParse == null) {
            return null
        }

        // The local date comes from the default zone, not the string's offset: with UTC as
        // default, 2017-07-17T23:30:00.000-05:00 becomes 2017-07-18.
        val formatter = ISODateTimeFormat.dateTime()
        try {
            val jodaDateTime: DateTime? = formatter.parseDateTime(dateToParse)
            if (jodaDateTime != null) {
                return jodaDateTime.toLocalDate()
            }
        } catch (e: Exception) {
            Timber.d(e, "Impossible to parse date %s", dateToParse)
        }
        return null
    }
}
