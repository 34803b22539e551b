/*
 * Opens a single process-wide ObjectBox store under a fixed database name using the application
 * context, and keeps it in boxStore, which stays null until init runs. If opening throws
 * FileCorruptException, it logs the error and retries from the previous commit.
 */
package com.jaldevan.balthazar.android.adaptive.database

import android.content.Context

import com.jaldevan.balthazar.android.adaptive.database.entities.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object AdaptiveObjectBox {
    var boxStore: BoxStore? = null
        private set

    const val DATABASE_NAME = "adaptiveDatabase"
    private var context: Context? = null

    fun init(context: Context) {
        AdaptiveObjectBox.context = context.applicationContext
        val builder = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .name(DATABASE_NAME)
        boxStore = try {
            builder.build()
        } catch (e: FileCorruptException) {
            Timber.e("Gamification Box store File corrupt, trying previous data snapshot...")
            // The retry reuses the same builder; if this second build also throws, the exception
            // leaves init and boxStore keeps its earlier value.
            builder.usePreviousCommit()
            builder.build()
        }
    }

    fun startDebugViewer(context: Context) {
    }

    @Suppress("unused")
    fun reset() {
    }
}
