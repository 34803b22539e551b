package com.jaldevan.balthazar.android.app.navigation

class SaveAnnalsOrEssentialFreeConsumed(val destination: NavigableDestination) : () -> Unit {
    override fun invoke() {
        // Throws unless destination is AnnalOrEssentialContent with a non-null
        // annalOrEssentialCategory.
        CoreNavigationProvider.getContentLockedManager().saveOnAnnalsOrEssentialFreeConsumed(
            (destination as NavigableDestination.AnnalOrEssentialContent).annalOrEssentialCategory!!,
        )
    }
}
