/*
 * Declares the gaming contract, which also takes part in user data synchronization and stored-data
 * deletion through its parent interfaces. Gaming data can be fetched over the network or read
 * locally, with flags choosing whether streak history, bonus list and levels are included. Bonuses
 * can be read, updated, listed when activated, and used through a suspending call.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import java.util.Date

interface IGamingService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    fun isGamingEnabled(): Boolean

    suspend fun fetchGamingData(
        fromSynchronization: Boolean = false,
        withGamingStreakHistory: Boolean,
        withGamingBonusList: Boolean,
        withGamingLevels: Boolean
    ): NetworkResult<GamingData>?

    fun getGamingData(withGamingStreakHistory: Boolean, withGamingBonusList: Boolean, withGamingLevels: Boolean): GamingData?

    fun getGamingBonus(bonusId: String): GamingBonus?

    fun updateGamingBonus(bonus: GamingBonus)

    fun getActivatedBonuses(): List<GamingBonus>

    suspend fun useGamingBonus(bonusId: String): NetworkResult<GamingBonus>

    fun getNewGamingLevelWithPendingBadge(): Int?

    fun getGamingLevelMax(): Int

    fun updateNewGamingLevelForBadgeSeen()

    /**
     * Takes both the bonus id and its expiration date, matching the arguments given to
     * setAutomaticBonusDisplayed below.
     */
    fun isAutomaticBonusAlreadyDisplayed(bonusId: String, expirationDate: Date): Boolean

    fun setAutomaticBonusDisplayed(bonusId: String, expirationDate: Date)

}
