/*
 * Action that tells the content-locked manager which practice PDF post under a category was used
 * for free.
 */
package com.jaldevan.balthazar.android.app.navigation

class SavePracticePdfFreeConsumed(
    val destination: NavigableDestination
) : () -> Unit {
    override fun invoke() {
        // Casting to PracticePager throws for any other destination type.
        CoreNavigationProvider.contentLockedManager.savePracticePDFFreeConsumedId(
            (destination as NavigableDestination.PracticePager).praticeCategory,
            destination.initialPost
        )
    }
}
