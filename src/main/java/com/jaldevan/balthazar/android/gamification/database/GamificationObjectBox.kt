/*
 * Holds the process-wide ObjectBox store for gamification data, which init builds under a fixed
 * database name. If opening reports a corrupt file, init rebuilds from the previous commit, and a
 * failure there propagates to the caller. boxStore stays null until init has run.
 */
package com.jaldevan.balthazar.android.gamification.database

import android.content.Context
import com.jaldevan.balthazar.android.gamification.database.entities.MyObjectBox
import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException
import timber.log.Timber

object GamificationObjectBox {

    const val DATABASE_NAME = "gamificationDatabase"

    var boxStore: BoxStore? = null
        private set

    private var context: Context? = null

    fun init(context: Context) {
        // Keeps the application context rather than the one passed in, so a shorter-lived context
        // is never held.
        this.context = context.applicationContext

        val builder = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .name(DATABASE_NAME)

        boxStore = try {
            builder.build()
        }
        catch (e: FileCorruptException) {
            Timber.e("Gamification Box store File corrupt, trying previous data snapshot...")
            builder.usePreviousCommit()
            builder.build()
        }
    }

    fun reset() {
    }

    @Suppress("UNUSED")
    fun startDebugViewer(context: Context) {}

}
