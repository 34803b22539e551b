/*
 * Adds member-scoped exercise progression calls to the V2 progression provider: an update taking a
 * progression and a member id, a lookup by exercise and member id, and a map of one member's
 * progressions keyed by string.
 */
package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

/**
 * Local storage of the member's exercise progressions, synchronized as V2 progressions.
 */
interface IDExerciseProgressionsManager : IProgressionsV2Provider {

    fun updateExerciseProgression(progression: ExerciseMemberProgression, memberId: String?)

    fun getExerciseProgression(exerciseId: String?, memberId: String?): ExerciseMemberProgression?

    fun getAllExerciseProgressionsByExerciseId(memberId: String?): Map<String, ExerciseMemberProgression>
}
