package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

/**
 * A screen that can ask the member for the app's rating.
 */
interface IRatingView {
    fun displayRatingDialog()
}
