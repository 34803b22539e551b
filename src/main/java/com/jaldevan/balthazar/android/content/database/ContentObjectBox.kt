/*
 * Owns the app-wide content ObjectBox store, named by DATABASE_CONTENT. init must run first,
 * because it remembers the application context and the optional seed asset name that both builds
 * reuse. If the database file is corrupt, the build is retried from the previous commit.
 */
package com.jaldevan.balthazar.android.content.database

import android.content.Context
import com.jaldevan.balthazar.android.MyObjectBox
import com.jaldevan.balthazar.android.core.utils.TextUtils
import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException
import timber.log.Timber

object ContentObjectBox {

    /**
     * deletePreV7Database targets the older base name "contentDatabase", so it never touches this
     * store's files.
     */
    const val DATABASE_CONTENT = "contentDatabase_v7"

    var contentBoxStore: BoxStore? = null
        private set
    private var context: Context? = null
    private var initialContentDBAssetFileName: String? = null

    fun init(context: Context, initialContentDBAssetFileName: String?) {
        this.context = context.applicationContext
        this.initialContentDBAssetFileName = initialContentDBAssetFileName
        initContentBoxStore(context, initialContentDBAssetFileName)
    }

    /**
     * Does nothing while context is null, as when resetContentBoxStore runs before init. A
     * non-empty asset name is opened from the app's assets as the store's initial database file.
     */
    private fun initContentBoxStore(context: Context?, initialContentDBAssetFileName: String?) {
        if (context != null) {
            val builder = MyObjectBox.builder()
            if (!TextUtils.isEmpty(initialContentDBAssetFileName)) {
                builder.initialDbFile {
                    context.resources?.assets?.open(initialContentDBAssetFileName!!)
                }
            }
            builder.androidContext(context.applicationContext)
                .name(DATABASE_CONTENT)
            // If the retry also throws, the exception leaves this method and contentBoxStore keeps
            // its previous value.
            contentBoxStore = try {
                builder.build()
            } catch (fce: FileCorruptException) {
                Timber.e("File corrupt, trying previous data snapshot...")
                // If current db file is corrupted, switch to previous snapshot
                builder.usePreviousCommit()
                builder.build();
            }
        }
    }

    /**
     * The store is closed before deleteAllFiles, since ObjectBox deletes only a closed store's
     * files; the rebuild then reseeds from the remembered asset.
     */
    fun resetContentBoxStore() {
        contentBoxStore?.close()
        contentBoxStore?.deleteAllFiles()
        initContentBoxStore(context, initialContentDBAssetFileName)
    }

    /**
     * Deletes the files of the legacy database with base name "contentDatabase".
     */
    fun deletePreV7Database(appContext: Context) {
        Timber.i("deletePreV7Database start")
        Timber.i("deletePreV7Database ended = ${BoxStore.deleteAllFiles(appContext, "contentDatabase")}")
    }

    fun startDebugViewer(context: Context) {
    }
}
