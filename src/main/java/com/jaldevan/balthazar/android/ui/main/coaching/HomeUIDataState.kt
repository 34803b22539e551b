/*
 * Defines the sealed set of data payloads for home sections, each subclass carrying the values for
 * one kind of section. Because the hierarchy is sealed, an exhaustive `when` over it must handle
 * every variant, and adding a subclass makes such checks incomplete until updated.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeWithProgressionUIData

sealed class HomeUIDataState {
    data class BusinessInfoData(
        val sponsorsCount: Int,
        val eventsCount: Int
    ) : HomeUIDataState()

    /**
     * Both values are in minutes, but the weekly total is a Long while the goal is an Int.
     */
    data class CoachingData(
        val totalForThisWeekInMinutes: Long,
        val goalWeekInMinutes: Int
    ) : HomeUIDataState()

    data class ChallengesData(
        val challenges: List<ChallengeWithProgressionUIData>,
        val unlockedCount: Int, // Number of unlocked challenges
        val totalCount: Int     // Total number of challenges
    ): HomeUIDataState()

    data class GradeSimulatorData (
        val gradeSimulatorId: String,
        val gradeSimulatoButtonLabel: String?
    ): HomeUIDataState()

    /**
     * The counts are stored apart from the list, so they need not match its size.
     */
    data class TrophiesData(
        val trophiesToDisplay: List<Trophy>,
        val unlockedCount: Int,
        val totalTrophiesCount: Int
    ): HomeUIDataState()

    /**
     * The ad may be null while its type is still given.
     */
    data class AdData (
        val ad: INomadAd?,
        val adType: AdType
    ): HomeUIDataState()
}
