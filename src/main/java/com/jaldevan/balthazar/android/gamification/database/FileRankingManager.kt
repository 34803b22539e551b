package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.squareup.moshi.Moshi

/**
 * Keeps one ranking in a JSON file through the shared file storage rather than in ObjectBox.
 */
class FileRankingManager private constructor(private val contentStorage: FileContentStorage): IDBRankingManager {

    private val moshi: Moshi by lazy {
        val builder = Moshi.Builder()
        builder.build()
    }

    companion object {
        @Volatile
        private var instance: FileRankingManager? = null

        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage): FileRankingManager {
            // Double-checked locking. The volatile field lets the unlocked check see a finished
            // instance. The first caller's storage is kept and later arguments are ignored.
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

    override fun writeRankingData(ranking: ApiRankingData) {
        // Erasing first means the file holds only the latest ranking.
        contentStorage.writeContentToFileWithMoshi(
            dataList = listOf(ranking),
            model = RankingFileContentStorageModel.RANKING_DEFAULT,
            erasePreviousContent = true
        )
    }

    override fun readRankingData(): ApiRankingData? {
        val content = contentStorage.readRawContentFromFileWithMoshi(
            model = RankingFileContentStorageModel.RANKING_DEFAULT,
            moshi = moshi
        )
        // Null when nothing has been stored yet.
        return content.firstOrNull()
    }

    override fun deleteStoredContent() {
        // Walks every model, so entries added to the enum are cleared too.
        RankingFileContentStorageModel.values().forEach {
            contentStorage.deleteContentCacheFile(it)
        }
    }
}
