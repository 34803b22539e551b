package com.jaldevan.balthazar.android.ui.main

/**
 * A screen that shows the progress dialog of a running synchronization.
 */
interface ISynchronizationView {
    fun displaySynchronizationDialog()

    fun hideSynchronizationDialog()

    fun setSynchronizationDialogProgress(progressPercentage: Int)
}
