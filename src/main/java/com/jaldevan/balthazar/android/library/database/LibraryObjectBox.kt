package com.jaldevan.balthazar.android.library.database

import android.content.Context
import com.jaldevan.balthazar.android.MyObjectBox
import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException
import timber.log.Timber

/**
 * Holds the library BoxStore (DBLibraryBook, DBLibraryBox), opened from the root model under its
 * own name, apart from the content and member data stores.
 */
object LibraryObjectBox {

    const val DATABASE_LIBRARY = "libraryDatabase"

    var boxStore: BoxStore? = null
        private set

    fun init(context: Context) {
        // Opened once; later calls reuse the open store.
        if (boxStore != null) {
            return
        }
        val builder = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .name(DATABASE_LIBRARY)
        boxStore = try {
            builder.build()
        } catch (fce: FileCorruptException) {
            // If the retry on the previous commit also throws, the exception propagates.
            Timber.e("Library Box store File corrupt, trying previous data snapshot...")
            builder.usePreviousCommit()
            builder.build()
        }
    }
}
