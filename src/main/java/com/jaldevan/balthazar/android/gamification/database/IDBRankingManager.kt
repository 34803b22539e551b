/*
 * Declares writing, reading and deleting one stored ApiRankingData; both write and read allow
 * null.
 */
package com.jaldevan.balthazar.android.gamification.database

import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData

/**
 * Storage of the last ranking fetched.
 */
interface IDBRankingManager {

    fun writeRankingData(ranking: ApiRankingData?)

    fun readRankingData(): ApiRankingData?

    fun deleteStoredContent()
}
