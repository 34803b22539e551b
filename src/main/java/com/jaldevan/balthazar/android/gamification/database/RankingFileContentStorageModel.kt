/*
 * Maps each ranking storage slot to its file name and to the class its JSON content is read into.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData

enum class RankingFileContentStorageModel(private val storageFileName: String,
                                          private val jsonStorageClass: Class<*>)
    : IFileContentStorageModel {

    /**
     * Any constant added here also gets its file removed by
     * FileRankingManager.deleteStoredContent.
     */
    RANKING_DEFAULT("memberRankingDefault.json", ApiRankingData::class.java);

    override fun jsonStorageClass(): Class<*> = jsonStorageClass

    override fun storageFileName(): String = storageFileName
}
