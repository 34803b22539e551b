/*
 * Action that tells the content-locked manager which PDF post under a category was used for free.
 */
package com.jaldevan.balthazar.android.app.navigation

class SaveContentPdfFreeConsumed(val destination: NavigableDestination) : () -> Unit {
    override fun invoke() {
        // Casting to ContentPDF throws for any other destination type.
        CoreNavigationProvider.contentLockedManager.saveContentPDFFreeConsumedId(
            (destination as NavigableDestination.ContentPDF).parentCategory,
            destination.postWithPDF)
    }
}
