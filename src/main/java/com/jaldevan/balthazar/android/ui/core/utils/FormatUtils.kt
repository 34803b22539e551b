/*
 * Formats durations, dates, times and scores as display strings, using integer arithmetic on
 * seconds or minutes. The functions that take a Context read unit separators as localized labels
 * through getLabel, while the others take separators or a locale from the caller. Each function is
 * stateless and independent of the others.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

object FormatUtils {
    fun getMinutesDurationString(durationInSec: Int, minuteSeparator: String) : String {
        // Integer division drops leftover seconds: 119 seconds gives "1" followed by the
        // separator.
        val durationInMinutes = durationInSec / 60
        return "$durationInMinutes$minuteSeparator"
    }
    fun getHoursAndMinutesDurationString(durationInSec: Int, durationSeparator: String) : String {
        val durationInMinutes = durationInSec / 60
        val minutes = durationInMinutes % 60
        val hours = durationInMinutes / 60
        // Hours are not capped and minutes are zero-padded: 3725 seconds is 62 minutes, giving
        // "1h02" with separator "h".
        return String.format("%d$durationSeparator%02d", hours, minutes)
    }
    fun getHoursMinutesAndSecondsDurationString(durationInSec: Int, hourSeparator: String?, minuteSeparator: String?) : String {
        val seconds = durationInSec % 60
        val durationInMinutes = durationInSec / 60
        val minutes = durationInMinutes % 60
        val hours = durationInMinutes / 60
        // All three fields are zero-padded to two digits; 3725 seconds with ":" separators gives
        // "01:02:05".
        return String.format("%02d%s%02d%s%02d", hours, hourSeparator, minutes, minuteSeparator, seconds)
    }

    fun getFormattedHoursMinutes(context: Context, durationInSec: Long): String {
        var hours = 0L
        var minutes: Long = durationInSec / 60
        if (minutes >= 60) {
            hours = minutes / 60
            minutes -= 60 * hours
        }
        // The minute separator is appended only when there is no hour part: 3725 seconds gives
        // "1", the hour separator and "02", while 300 seconds gives "05" followed by the minute
        // separator.
        return StringBuilder().apply {
            if (hours > 0) {
                append("$hours${getLabel(context, R.string.common_duration_hour_separator)}")
            }
            append(minutes.toString().padStart(2, '0'))
            if (hours < 1) {
                append("${getLabel(context, R.string.common_duration_minute_separator)}")
            }
        }.toString()
    }
    fun getFormattedHoursMinutesForStudyTime(context: Context, min: Long, startingFromMinutes: Int): String {
        var hours = 0L
        var minutes: Long = min
        if (minutes >= 60) {
            hours = minutes / 60
            minutes -= 60 * hours
        }
        return StringBuilder().apply {
            if (hours > 0) {
                append("$hours${getLabel(context, R.string.common_duration_hour_separator)}")
                append(" ")
            }
            // Minutes are shown only when startingFromMinutes is non-negative and either there are
            // no hours or some minutes remain. So 90 gives "1", the hour label, " 30" and the
            // minute label; 45 gives "45 " and the minute label; 120 gives only the hour part with
            // its trailing space.
            if (startingFromMinutes >= 0 && (hours < 1 || minutes > 0)) {
                append(minutes.toString().padStart(2, '0'))
                if (hours < 1) {
                    append(" ")
                }
                append("${getLabel(context, R.string.common_unit_time_min_short)}")
            }
        }.toString()
    }

    fun formatTime(date: Date?, locale: Locale?): String {
        // DateFormat.SHORT gives a short time pattern that depends on the locale.
        return DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(date)
    }

    fun formatDate(date: Date?, locale: Locale?): String {
        val stringBuilder = StringBuilder()
        // Unpadded day of month followed by the full month name in the given locale, with no year.
        val sdf = SimpleDateFormat("d MMMM", locale)
        stringBuilder.append(sdf.format(date))
        return stringBuilder.toString()
    }

    fun getDisplayScore(scorePercentOver100: Float): String {
        // A percentage is scaled to a mark out of 20 and rounded to the nearest integer: 87
        // becomes 17.4, shown as "17/20".
        val score = (scorePercentOver100 / 5f).roundToInt()
        return String.format("%02d/20", score, Locale.getDefault())
    }

    fun getFullDateStringFromDate(date: Date): String {
        // Joda's LocalDate and LocalTime read the epoch milliseconds in the default time zone, and
        // these formatters print in the default locale.
        return DateTimeFormat.fullDate().print(LocalDate(date.time))
    }

    fun getTimeStringFromDate(date: Date): String {
        return DateTimeFormat.shortTime().print(LocalTime(date.time))
    }
}
