/*
 * Opens the business ObjectBox store under a fixed name. If the database file is corrupt, it falls
 * back to the previous committed snapshot. The store is exposed through a nullable property that
 * only this object can set.
 */
package com.jaldevan.balthazar.android.business.database

import android.content.Context

import com.jaldevan.balthazar.android.business.database.entities.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object BusinessObjectBox {

    const val DATABASE_NAME = "myFutureDatabase"

    private lateinit var context: Context

    var boxStore: BoxStore? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
        val builder = MyObjectBox.builder().androidContext(context.applicationContext).name(DATABASE_NAME)
        try {
            boxStore = builder.build()
        } catch (e : FileCorruptException) {
            Timber.e("Box store File corrupt, trying previous data snapshot...")
            builder.usePreviousCommit()
            // If this retry also throws, the exception reaches the caller and boxStore keeps its
            // earlier value, which is null before the first successful init.
            boxStore = builder.build()
        }
    }

    fun reset() {
    }
}
