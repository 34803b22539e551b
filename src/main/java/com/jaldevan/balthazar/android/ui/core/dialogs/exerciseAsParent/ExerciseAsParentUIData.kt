/*
 * Immutable value holding a family flag, a member display mode and a member name.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

data class ExerciseAsParentUIData(
    val isFamilyWithNomadPlus: Boolean,
    val familyMemberDisplayMode: FamilyMemberDisplayMode,
    val memberName: String,
) {

}
