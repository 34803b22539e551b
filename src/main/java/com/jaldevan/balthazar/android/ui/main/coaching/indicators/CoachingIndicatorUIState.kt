/*
 * Models each state a coaching indicator can show as a sealed hierarchy, so a `when` over it can
 * cover every variant exhaustively.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import com.jaldevan.balthazar.android.content.model.Category

sealed class CoachingIndicatorUIState {

    /**
     * The percentage is nullable and can be absent while the study time and display flags are
     * still set.
     */
    data class PercentReady(
        val percentReady: Float?,
        val totalStudyTimeForMainContent: Long,
        val libraryBookName: String?,
        val isMainContentSchoolYear: Boolean,
        val displayStatsButtonInsideCoachingIndicators: Boolean
    ) : CoachingIndicatorUIState()

    data class TotalStudyTime(
        val totalStudyTimeHours: Int,
        val totalStudyTimeMinutes: Int
    ) : CoachingIndicatorUIState()

    /**
     * Each ranking field is nullable, so this state can hold a partial ranking.
     */
    data class RankingData(
        val userRank: Int?,
        val userRankSuffix: String?,
        val userSchoolName: String?
    ) : CoachingIndicatorUIState()

    /**
     * Both grade simulator fields default to null, so callers can omit them.
     */
    data class AverageGrade(
        val globalAverage: Float,
        val mapAverageGradeByDiscipline: Map<Category, Float>,
        val libraryBookName: String?,
        val isMainContentSchoolYear: Boolean,
        val gradeSimulatorId: String? = null,
        val gradeSimulatorButtonLabel: String? = null
    ) : CoachingIndicatorUIState()

}
