/*
 * Day, week and month boundaries and comparisons, for java.util Date/Calendar values and for
 * Joda-Time values. Calendar-based methods build a fresh Calendar.getInstance() in the default
 * zone, copy the input in, adjust fields and return a new value; only resetToMidnight(Calendar)
 * changes its argument. Weeks run Monday to Sunday: the Calendar methods set MONDAY as first day,
 * and the Joda methods use ISO weeks. No state is kept between calls.
 */
package com.jaldevan.balthazar.android.core.utils.format

import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

object CalendarUtils {

    /**
     * Changes the given Calendar in place, keeping its date and zone.
     */
    fun resetToMidnight(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    @JvmStatic
    fun resetToMidnight(date: Date?): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    fun getMondayForWeek(date: Date?): Date {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = date
        // The target Monday is resolved inside the date's Monday-first week, whatever the default
        // locale, so a Sunday goes back to the Monday before it. The time of day is kept.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        return calendar.time
    }

    /**
     * Keeps the date and sets 23:59:59.000, an inclusive end of that day.
     */
    fun getLasTimeOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    fun getLastDayOfWeek(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Walks forward to Sunday, at most six steps, and a Sunday stays put: Wednesday 2024-01-10
        // gives Sunday 2024-01-14 23:59:59.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * A null falls back to now; only the day moves to the 1st, and the time of day is kept.
     */
    fun getFirstDayOfMonth(date: Date?): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date ?: Date()
        calendar[Calendar.DAY_OF_MONTH] = 1
        return calendar.time
    }

    fun getLastDayOfMonth(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // getActualMaximum gives the month's real length, e.g. 29 for February 2024.
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * Both dates snap back to their Monday, and that Monday's year and day of year are compared,
     * which handles New Year: 2024-12-31 and 2025-01-01 both map to Monday 2024-12-30 and match. A
     * null on either side gives false.
     */
    fun areInSameWeek(date1: Date?, date2: Date?): Boolean {
        return if (date1 != null && date2 != null) {
            val cal1 = Calendar.getInstance()
            cal1.firstDayOfWeek = Calendar.MONDAY
            cal1.time = date1
            val cal2 = Calendar.getInstance()
            cal2.firstDayOfWeek = Calendar.MONDAY
            cal2.time = date2
            // The fields of both calendars are then read in one zone.
            cal2.timeZone = cal1.timeZone
            cal1[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            cal2[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(
                Calendar.DAY_OF_YEAR
            )
        } else {
            false
        }
    }

    fun areInSameMonth(date1: Date?, date2: Date?): Boolean {
        return if (date1 != null && date2 != null) {
            val cal1 = Calendar.getInstance()
            val cal2 = Calendar.getInstance()
            cal1.time = date1
            cal2.time = date2
            // Year and month come from the default zone; a null on either side gives false.
            cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(
                Calendar.MONTH
            )
        } else {
            false
        }
    }

    /**
     * targetDayOfWeek is a Calendar constant, SUNDAY = 1 to SATURDAY = 7, and only the hour and
     * minute come from targetTime. On the target day itself, a slot already past moves seven days
     * on, e.g. Monday 10:00 with a Monday 09:30 target gives next Monday 09:30. Any other day
     * walks forward at most six days.
     */
    @JvmStatic
    fun getNextDateForDayOfWeek(targetDayOfWeek: Int, targetTime: Calendar): Calendar {
        val resultDate = Calendar.getInstance()
        val hourOfDay = targetTime[Calendar.HOUR_OF_DAY]
        val minute = targetTime[Calendar.MINUTE]

        //if today is targetDayOfWeek, then simply set the time
        if (resultDate[Calendar.DAY_OF_WEEK] == targetDayOfWeek) {
            //if time is in past, then select it for next week
            val todaySlot = (resultDate.clone() as Calendar).apply { this[Calendar.HOUR_OF_DAY] = hourOfDay; this[Calendar.MINUTE] = minute; this[Calendar.SECOND] = 0 }
            if (resultDate.time.after(todaySlot.time)) {
                resultDate.add(Calendar.DATE, 7)
            }
            resultDate[Calendar.HOUR_OF_DAY] = hourOfDay
            resultDate[Calendar.MINUTE] = minute
            resultDate[Calendar.SECOND] = 0
        } else {
            while (resultDate[Calendar.DAY_OF_WEEK] != targetDayOfWeek) {
                resultDate.add(Calendar.DATE, 1)
            }
            resultDate[Calendar.HOUR_OF_DAY] = hourOfDay
            resultDate[Calendar.MINUTE] = minute
            resultDate[Calendar.SECOND] = 0
        }
        return resultDate
    }


    /**
     * LocalDate keeps each value's own zone, so 00:01 and 23:59 of one date match; Joda reads a
     * null as now.
     */
    fun isSameDay(time1: DateTime?, time2: DateTime?): Boolean {
        return LocalDate(time1).compareTo(LocalDate(time2)) == 0
    }

    /**
     * add carries into the previous year, so on 2025-01-01 this matches 2024-12-31; the time of
     * day is ignored.
     */
    fun isYesterday(date: Date): Boolean {
        val today = Calendar.getInstance()
        val dateCalendar = Calendar.getInstance()
        today.add(Calendar.DAY_OF_YEAR, -1)
        dateCalendar.time = date
        return today[Calendar.YEAR] == dateCalendar[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == dateCalendar[Calendar.DAY_OF_YEAR]
    }

    fun isToday(date: Date?): Boolean {
        return if (date != null) {
            val today = Calendar.getInstance()
            val dateCalendar = Calendar.getInstance()
            dateCalendar.time = date
            today[Calendar.YEAR] == dateCalendar[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == dateCalendar[Calendar.DAY_OF_YEAR]
        } else {
            false
        }
    }

    fun isToday(time: DateTime?): Boolean {
        return LocalDate().compareTo(LocalDate(time)) == 0
    }

    fun isTomorrow(time: DateTime?): Boolean {
        return LocalDate().plusDays(1).compareTo(LocalDate(time)) == 0
    }

    fun isYesterday(time: DateTime?): Boolean {
        return LocalDate().minusDays(1).compareTo(LocalDate(time)) == 0
    }

    /**
     * ISO weeks can cross years, e.g. 2024-12-30 is week 1 of weekyear 2025, hence weekyear rather
     * than year is compared.
     */
    fun isSameWeek(time: DateTime?): Boolean {
        val currentLocalDate = LocalDate(time)
        return (LocalDate().weekOfWeekyear == currentLocalDate.weekOfWeekyear && LocalDate().weekyear == currentLocalDate.weekyear && LocalDate().era == currentLocalDate
            .era)
    }

    fun isSameWeek(
        time1: DateTime?,
        time2: DateTime?
    ): Boolean {
        // Each value's week is read in its own zone, with no conversion between them; a null gives
        // false.
        return (time1 != null && time2 != null && time2.weekOfWeekyear == time1.weekOfWeekyear
                && time2.weekyear == time1.weekyear
                && time2.era == time1.era)
    }

    fun isSameMonth(
        time1: DateTime?,
        time2: DateTime?
    ): Boolean {
        return (time1 != null && time2 != null && time2.monthOfYear == time1.monthOfYear
                && time2.year == time1.year)
    }

    /**
     * Covers the ISO week before the current one, Monday to Sunday inclusive: on Wednesday
     * 2024-01-10 that is 2024-01-01 to 2024-01-07.
     */
    fun isPreviousWeek(time: DateTime?): Boolean {
        val currentLocalDate = LocalDate(time)
        val firstDayOfWeek = LocalDate().minusWeeks(1).withDayOfWeek(DateTimeConstants.MONDAY)
        val lastDayOfWeek = LocalDate().minusWeeks(1).withDayOfWeek(DateTimeConstants.SUNDAY)
        return (firstDayOfWeek.compareTo(currentLocalDate) <= 0
                && currentLocalDate.compareTo(lastDayOfWeek) <= 0)
    }
}
