/*
 * Runs a completion callback, then launches a prepared intent, packaged as a no-argument function
 * value.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent

class ContentLockedFirstTryOpener(
    val onFirstTryValidated: () -> Unit,
    val context: Context,
    val intentToOpenContent: Intent
) : () -> Unit {
    override fun invoke() {
        // The callback runs first, so it has already run even if startActivity throws.
        onFirstTryValidated()
        context.startActivity(intentToOpenContent)
    }
}
