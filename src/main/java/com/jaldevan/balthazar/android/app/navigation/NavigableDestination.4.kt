package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.model.TrainingType

/**
 * Sealed, so every destination is declared in this package and module, and a when expression over
 * it can be exhaustive without an else branch; adding a subtype stops such expressions compiling
 * until they handle it. Screens with arguments are data classes, so destinations with equal
 * arguments compare equal; argument-free screens are single objects. Ids and the FAQ url are
 * nullable, so a destination can be built without one.
 */
sealed interface NavigableDestination {

    /* Exercises */

    /**
     * Start exercise.
     */
    data class Exercise(
        val exerciseId: String?,
        val parentCategory: Category? = null,
        val forParentTestMode: Boolean = false,
        val forceLocalExerciseMode: ExerciseMode? = null,
    ) : NavigableDestination

    /**
     * Show exercise results.
     */
    data class ExerciseResults(
        val exerciseId: String?,
        val parentCategory: Category? = null,
        val forceExerciseMode: ExerciseMode? = null,
        val forParentTestMode: Boolean = false,
    ) : NavigableDestination

    /**
     * Start new random global training.
     */
    data class ExerciseRandomGlobal(
        val trainingType: TrainingType? = null,
        val forMainContentLibraryBook: Boolean = true,
    ) : NavigableDestination

    /**
     * Start new random discipline training.
     */
    data class ExerciseRandomDiscipline(
        val disciplineCategory: Category?,
    ) : NavigableDestination

    /* Families */

    /**
     * Family creation placeholder, optionally checking the family first.
     */
    data class FamilyCreatePlaceholder(
        val checkFamilyFirst: Boolean = false,
    ) : NavigableDestination

    /**
     * Family members screen.
     */
    object FamilyMembersPage : NavigableDestination

    /**
     * Family member details.
     */
    data class FamilyMemberDetails(
        val memberId: String? = null,
    ) : NavigableDestination

    /**
     * Family screen, optionally opened with an invitation code.
     */
    data class Family(
        val invitationCode: String? = null,
    ) : NavigableDestination

    /**
     * Dialog shown after joining a family.
     */
    object FamilyJoinedDialog : NavigableDestination

    /**
     * Dialog shown once a child member has activated sharing of results.
     */
    data class FamilyChildActivatedShareResultsDialog(
        val childMemberName: String?,
        val childMemberId: String?,
    ) : NavigableDestination

    /* Other screens */

    /**
     * FAQ screen.
     */
    data class FAQ(
        val faqUrl: String?,
    ) : NavigableDestination

    /**
     * External app form.
     */
    object ExternalAppForm : NavigableDestination
}
