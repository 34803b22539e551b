package com.jaldevan.balthazar.android.memberData.coaching.model

/**
 * Single study goal
 *
 * @param id id of the objective.
 * @param value value of the enum objective.
 * @param label label of the objective for the UI.
 * @param minutesPerWeek corresponding value of minutes per week.
 */
data class CoachingObjective(
        val id: String,
        val value: String,
        val label: String,
        val minutesPerWeek: Int
)
