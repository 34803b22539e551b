/*
 * Action that tells the content-locked manager an exercise chapter's free use was consumed.
 */
package com.jaldevan.balthazar.android.app.navigation

class SaveExerciseChapterFreeConsumed(
    val destination: NavigableDestination
) : () -> Unit {
    override fun invoke() {
        // Any destination other than Exercise makes this cast throw.
        CoreNavigationProvider.contentLockedManager.saveExerciseChapterFreeConsumedId(
            (destination as NavigableDestination.Exercise).parentCategory
        )
    }
}
