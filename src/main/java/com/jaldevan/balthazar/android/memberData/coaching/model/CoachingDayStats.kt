/*
 * Holds one member's coaching statistics for a day in mutable fields, with a Joda view of the date
 * and value equality. areDifferent builds on equals, which compares every field but memberId, and
 * hashCode mixes the same fields so equal objects hash alike.
 */
package com.jaldevan.balthazar.android.memberData.coaching.model

import java.util.Date

import org.joda.time.DateTime

class CoachingDayStats {
    var day: Date? = null
    var studyTime: Long = 0
    var minutesPerWeek: Int = 0
    var objective: String = ""
    var userStreak: Int = 0
    var userPercentReady: Float = 0.toFloat()
    var appId: String? = null
    var totalStudyTime: Long = 0
    var averageGrade: Float = 0.toFloat()
    var isTotal: Boolean = false
    var memberId: String? = null
    /**
     * Total study time this week, in minutes.
     */
    var totalThisWeekInMinutes: Long = 0

    /**
     * Wraps day in a new Joda DateTime on each read; Joda's object constructor treats a null day
     * as the current instant rather than failing.
     */
    val dayAsDateTime: DateTime
        get() = DateTime(day)

    /**
     * Omits averageGrade, isTotal, memberId and totalThisWeekInMinutes, so two objects that print
     * the same can still be unequal.
     */
    override fun toString(): String {
        return "CoachingDayStats(day=$day, studyTime=$studyTime, minutesPerWeek=$minutesPerWeek, objective='$objective', userStreak=$userStreak, userPercentReady=$userPercentReady, appId=$appId, totalStudyTime=$totalStudyTime)"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CoachingDayStats

        // memberId is not compared, so stats for different members with identical values are
        // equal.
        if (day != other.day) return false
        if (studyTime != other.studyTime) return false
        if (minutesPerWeek != other.minutesPerWeek) return false
        if (objective != other.objective) return false
        if (userStreak != other.userStreak) return false
        if (userPercentReady != other.userPercentReady) return false
        if (appId != other.appId) return false
        if (totalStudyTime != other.totalStudyTime) return false
        if (averageGrade != other.averageGrade) return false
        if (isTotal != other.isTotal) return false
        if (totalThisWeekInMinutes != other.totalThisWeekInMinutes) return false

        return true
    }

    /**
     * Mixes the fields in equals order as result = 31 * result + hash, with a null day or appId
     * adding 0.
     */
    override fun hashCode(): Int {
        var result = day?.hashCode() ?: 0
        result = 31 * result + studyTime.hashCode()
        result = 31 * result + minutesPerWeek
        result = 31 * result + objective.hashCode()
        result = 31 * result + userStreak
        result = 31 * result + userPercentReady.hashCode()
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + totalStudyTime.hashCode()
        result = 31 * result + averageGrade.hashCode()
        result = 31 * result + isTotal.hashCode()
        result = 31 * result + totalThisWeekInMinutes.hashCode()
        return result
    }


    companion object {
        /**
         * Checks if there is a difference between two day stats
         *
         * @param oldData previous data
         * @param newData new data
         * @return true if there's any new data
         */
        fun areDifferent(oldData: CoachingDayStats?, newData: CoachingDayStats?): Boolean {
            // A null on either side, even both, counts as different, so areDifferent(null, null)
            // returns true; otherwise the result is the negation of equals.
            return if (oldData == null || newData == null) {
                true
            } else newData != oldData
        }
    }
}
