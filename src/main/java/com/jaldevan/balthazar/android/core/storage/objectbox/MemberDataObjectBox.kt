/*
 * Holds one process-wide ObjectBox store built from the generated MyObjectBox model. boxStore
 * stays null until init runs. If the database file is reported corrupt, the build is retried from
 * the previous commit, and a second failure propagates out of init.
 */
package com.jaldevan.balthazar.android.core.storage.objectbox

import android.content.Context
import com.jaldevan.balthazar.android.MyObjectBox
import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException
import timber.log.Timber

object MemberDataObjectBox {
    private var context: Context? = null
    var boxStore: BoxStore? = null
        private set

    fun init(context: Context) {
        MemberDataObjectBox.context = context.applicationContext
        initBoxStore(context)
    }

    fun resetBoxStore() {
    }

    private fun initBoxStore(context: Context?) {
        val storeBuilder = MyObjectBox.builder()
            .androidContext(context?.applicationContext)
        boxStore = try {
            storeBuilder.build()
        } catch (fe: FileCorruptException) {
            // corrupt => retry from the previous commit
            Timber.e("Dynamic Box store File corrupt, trying previous data snapshot...")
            storeBuilder.usePreviousCommit()
            storeBuilder.build()
        }
    }
}
