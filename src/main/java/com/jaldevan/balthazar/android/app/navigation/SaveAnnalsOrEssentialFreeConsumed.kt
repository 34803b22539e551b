/*
 * Action that tells the content-locked manager an annal or essential category's free item was
 * consumed.
 */
package com.jaldevan.balthazar.android.app.navigation

class SaveAnnalsOrEssentialFreeConsumed(val destination: NavigableDestination) : () -> Unit {
    override fun invoke() {
        // Throws unless the destination is AnnalOrEssentialContent with a non-null category.
        CoreNavigationProvider.contentLockedManager.saveOnAnnalsOrEssentialFreeConsumed(
            (destination as NavigableDestination.AnnalOrEssentialContent).annalOrEssentialCategory!!,
        )
    }
}
