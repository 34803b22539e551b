/*
 * Declares the trophy contract, which also joins user data synchronization, stored-data deletion
 * and inspection of network response headers. Trophies can be unlocked by id, marked as displayed
 * one at a time or all at once, and have their pending badges cleared per trophy or in bulk.
 * Locked trophies, recently unlocked ones with an optional limit, and single trophies by id can be
 * read. Counts and lists leave out challenge trophies where their names say so, and the
 * asynchronous fetch reports through a ContentCallback.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.gamification.model.Trophy

interface ITrophyService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage, IRetrofitCallbackResponseHeadersInspector {

    fun isTrophiesEnabled(): Boolean

    fun getTrophyUnlockedToDisplay(): List<String>?

    fun getTrophiesWithPendingBadge(): List<String>?

    fun getLastTrophiesUnlocked(limit: Int? = null): List<Trophy>?

    fun getTrophy(trophyId: String?): Trophy?

    fun unlockTrophies(trophyIds: List<String>)

    fun updateTrophyForBadgeSeen(trophyId: String)

    fun updateAllTrophiesForBadgeSeen()

    fun isTrophyUnlockedAlreadyDisplayed(trophyId: String?): Boolean

    fun getTrophieLocked(): List<Trophy>

    fun setTrophyUnlockedDisplayed(trophyId: String?)

    fun updateAllTrophiesUnlockedDisplayed()

    fun getAllTrophiesCount(): Int

    @Deprecated(message = "Challenge trophies removed from apps v5.21")
    fun getAllTrophiesExceptChallengeCount(): Int

    fun getAllTrophiesExceptChallenges(): List<Trophy>

    fun fetchAllTrophiesExceptChallenges(callback: ContentCallback<List<Trophy>>)

}
