/*
 * Holds one family member's profile, study-time and progress figures, invitation data and an
 * optional profiling refresh. Every field is set at construction and read-only, except
 * avatarMediaFile, which can be assigned later.
 */
package com.jaldevan.balthazar.android.family.model

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.user.model.FamilyMemberType

data class FamilyMember(
    val id: String?,
    val avatarMediaId: String?,

    val firstName: String?,
    val email: String?,
    val status: FamilyMemberType?,
    val isPlaceholder: Boolean,
    val loginToken: String?,
    val levelOfEducationForDisplay: String?,
    val mainContentLibraryBookId: String?,
    val shareResultsWithFamily: Boolean?,

    val studyTimeTotalInMinutes: Long?,
    val studyTimeThisWeekInMinutes: Long?,
    val objectiveMinutesPerWeek: Long?,

    val averageGradeMainContent: Float?,
    val percentReadyMainContent: Float?,
    val gamingXP: Long?,

    val profilingInfos: List<Pair<String, String>>,

    val invitationDeeplink: String?,

    val displayInviteButton: Boolean,

    val refreshProfiling: RefreshProfiling?
) {
    /**
     * Declared in the class body, so equals, hashCode, copy and toString ignore it, and copy()
     * leaves it null in the new instance.
     */
    var avatarMediaFile: MediaWithFile? = null
}
