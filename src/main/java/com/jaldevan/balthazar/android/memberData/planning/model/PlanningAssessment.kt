/*
 * Immutable domain view of a planning assessment, in which only the chapter list is non-nullable.
 */
package com.jaldevan.balthazar.android.memberData.planning.model

import java.util.Date

data class PlanningAssessment(
    val uuid: String?,
    val disciplineId: String?,
    val libraryBookId: String?,
    val chaptersIds: List<String>,
    val assessmentDate: Date?
)
