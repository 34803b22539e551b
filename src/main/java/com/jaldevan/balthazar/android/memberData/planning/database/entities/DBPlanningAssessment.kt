/*
 * Mutable storage record for one planning assessment, keeping its date as a string and its chapter
 * ids as a nullable list.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.entities

class DBPlanningAssessment {

    var objectId: Long = 0
    var uuid: String? = null
    /**
     * Exposed to Java as a plain public field, with no getter or setter.
     */
    @JvmField
    var toSyncType: String? = null

    var disciplineId: String? = null
    var libraryBookId: String? = null
    var chaptersIds: List<String>? = null
    var assessmentDate: String? = null
    var member: String? = null

    companion object {
        const val SYNC_TYPE_ADD = "ADD"
        const val SYNC_TYPE_DELETE = "DELETE"
    }

}
