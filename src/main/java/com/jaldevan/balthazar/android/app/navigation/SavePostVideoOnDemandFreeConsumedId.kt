/*
 * Action that tells the content-locked manager which on-demand video post under a category was
 * used for free.
 */
package com.jaldevan.balthazar.android.app.navigation

class SavePostVideoOnDemandFreeConsumedId(val destination: NavigableDestination) : () -> Unit {
    override fun invoke() {
        // Category must be non-null or !! throws; the post id may be null.
        CoreNavigationProvider.contentLockedManager.savePostVideoOnDemandFreeConsumedId(
            (destination as NavigableDestination.PostVideoOnDemand).parentCategory!!,
            destination.post?.id)
    }
}
