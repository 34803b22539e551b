/*
 * Stores one ranking record as JSON through the shared file storage, with one lazily built Moshi
 * instance for both writing and reading. Callers get the single process-wide instance from
 * getInstance. The storage given on the first call is kept, and arguments on later calls are
 * ignored. Reads and writes use the RANKING_DEFAULT model, while deletion goes over every model in
 * the enum.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.squareup.moshi.Moshi

class FileRankingManager private constructor(private val contentStorage: FileContentStorage): IDBRankingManager {

    private val moshi: Moshi by lazy {
        Moshi.Builder().build()
    }

    companion object {
        @Volatile
        private var instance: FileRankingManager? = null

        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage): FileRankingManager {
            // Double-checked locking: the outer test skips the lock once an instance exists, and
            // @Volatile makes that instance visible to other threads.
            if (instance == null) {
                synchronized(FileRankingManager::class.java) {
                    if (instance == null) {
                        instance = FileRankingManager(contentStorage)
                    }
                }
            }
            return instance!!
        }
    }

    override fun writeRankingData(ranking: ApiRankingData?) {
        // Writing replaces the file, so it holds only the latest ranking; a null ranking leaves
        // it empty.
        contentStorage.writeContentToFileWithMoshi(
            contentList = listOfNotNull(ranking),
            storageModel = RankingFileContentStorageModel.RANKING_DEFAULT,
            customMoshi = moshi
        )
    }

    override fun readRankingData(): ApiRankingData? {
        val content = contentStorage.readRawContentFromFileWithMoshi<ApiRankingData>(
            storageModel = RankingFileContentStorageModel.RANKING_DEFAULT,
            customMoshi = moshi
        )
        // Content is kept as a list, so the first element is the ranking, and an empty file gives
        // null.
        return content.firstOrNull()
    }

    override fun deleteStoredContent() {
        // Going over every enum constant means any model added later is cleared as well.
        RankingFileContentStorageModel.values().forEach {
            contentStorage.deleteContentCacheFile(it)
        }
    }
}
