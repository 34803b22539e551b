/*
 * Storage contract for the member's coaching objectives: store a list, read it back, delete it.
 * Lists may contain null entries.
 */
package com.jaldevan.balthazar.android.core.service.storage.files

import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective

/**
 * Storage of the member's coaching objectives.
 */
interface IDBCoachingObjectivesManager {

    fun storeCoachingObjectiveList(coachingObjectiveList: MutableList<CoachingObjective?>?)

    fun getCoachingObjectiveList(): MutableList<CoachingObjective?>

    fun deleteStoredContent()
}
