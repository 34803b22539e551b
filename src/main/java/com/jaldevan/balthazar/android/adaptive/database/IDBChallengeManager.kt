/*
 * Declares what challenge storage offers: saving a batch of challenges, checking for and reading
 * one by id, counting them, listing them with questions loaded on request, and wiping them.
 */
package com.jaldevan.balthazar.android.adaptive.database

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge

/**
 * Local storage of the adaptive challenges and their questions.
 */
interface IDBChallengeManager {

    fun storeAdaptiveChallenges(challengeList: List<Challenge>?)

    fun isChallengeExists(challengeId: String?): Boolean

    fun getChallenge(challengeId: String?): Challenge?

    fun getAllChallengesCount(): Int

    fun getAllChallenges(preloadQuestions: Boolean): List<Challenge>

    fun deleteStoredData()
}
