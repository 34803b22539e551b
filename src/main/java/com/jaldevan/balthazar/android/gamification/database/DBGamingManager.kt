/*
 * Stores the gamification state in an ObjectBox store and reads it back as model objects. That
 * state is levels, bonuses, streak history dates and records of automatic bonuses already shown.
 * One shared instance comes from getInstance, which calls init once to open or reuse the
 * GamificationObjectBox store and keep the user session manager. Writes convert models to entities
 * through mappers, often wrapped in ListMapper, and reads convert them back through the inverse
 * mappers. While boxStore is null, every method does nothing or returns an empty list, null, false
 * or zero.
 */
package com.jaldevan.balthazar.android.gamification.database

import android.content.Context
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingAutomaticBonusActivated
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingAutomaticBonusActivated_
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingBonus
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingBonus_
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingLevel
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingLevel_
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingBonusInverseMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingBonusMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingLevelInverseMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingLevelMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingStreakHistoryDateInverseMapper
import com.jaldevan.balthazar.android.gamification.database.mappers.DBGamingStreakHistoryDateMapper
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.model.GamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi
import io.objectbox.BoxStore
import timber.log.Timber
import java.util.Date

class DBGamingManager : IDBGamingManager {

    companion object {
        @Volatile
        private var sInstance: DBGamingManager? = null

        /**
         * The first call builds and initializes the instance; later calls ignore their arguments
         * and return that same instance. Only the application context reaches init, so the
         * singleton never keeps the caller's own context.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBGamingManager {
            var instance = sInstance
            if (instance == null) {
                instance = DBGamingManager()
                instance.init(context.applicationContext, userSessionManager)
                sInstance = instance
            }

            return instance
        }
    }

    /**
     * The same Moshi instance is given to both level mappers, so levels are written and read with
     * the same configuration.
     */
    private val moshi: Moshi = Moshi.Builder().build()
    private var userSessionManager: UserSessionManager? = null
    /**
     * Stays null until init runs, which is why each method below goes through a null-safe call or
     * an early return.
     */
    private var boxStore: BoxStore? = null

    /**
     * The shared store is opened only once; a second init reuses it but replaces the session
     * manager.
     */
    fun init(context: Context, userSessionManager: UserSessionManager){
        if (GamificationObjectBox.boxStore == null) {
            GamificationObjectBox.init(context)
        }
        boxStore = GamificationObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * The session manager is updated before any box work, even when gamingData is null, in which
     * case it receives nulls. Levels and bonuses are always deleted first, so a null or empty list
     * leaves those boxes empty. Each insert has its own try, so one failing list leaves only that
     * box empty after its removeAll.
     */
    override fun storeGamingData(gamingData: GamingData?, withStreakHistoryUpdated: Boolean) {
        userSessionManager?.updateUserGamingData(gamingData?.level, gamingData?.streak, gamingData?.xp, gamingData?.bestStreak)
        val levelBox = boxStore?.boxFor(DBGamingLevel::class.java)
        val bonusBox = boxStore?.boxFor(DBGamingBonus::class.java)
        val streakBox = boxStore?.boxFor(DBGamingStreakHistoryDate::class.java)

        levelBox?.removeAll()
        bonusBox?.removeAll()
        if (withStreakHistoryUpdated) {
            streakBox?.removeAll()
        }

        // Create DBGaming streak history date
        if (withStreakHistoryUpdated && gamingData?.streakHistory != null && gamingData.streakHistory.isNotEmpty()) {
            val mapper = ListMapper(DBGamingStreakHistoryDateMapper())
            try {
                // Keeps the first entry for each dateAsString and drops later ones, preserving
                // order. For example, three entries whose dateAsString values are A, B, A store
                // only A and B.
                val cleanedList = ArrayList<GamingStreakHistoryDate?>()
                val checkDuplicate = HashSet<String>()
                for (date in gamingData.streakHistory) {
                    if (checkDuplicate.add(date.dateAsString)) {
                        cleanedList.add(date)
                    }
                }
                // Entries the mapper turns into null are skipped rather than stored.
                streakBox?.put(mapper.map(cleanedList).filterNotNull())
            } catch (e: Exception) {
                Timber.e("Error inserting Gaming Streak History Date list into the database")
            }
        }

        // Create DBGaming bonus from gamingData
        if (gamingData?.bonusList != null && gamingData.bonusList.isNotEmpty()) {
            val mapper = ListMapper(DBGamingBonusMapper())
            try {
                val dbBonusList = mapper.map(gamingData.bonusList)
                bonusBox?.put(dbBonusList.filterNotNull())
            } catch (e: Exception) {
                Timber.e("Error inserting Gaming Bonus list into the database")
            }
        }

        // Create DBGaming levels from gamingData
        if (gamingData?.levelsList != null && gamingData.levelsList.isNotEmpty()) {
            val mapper = ListMapper(DBGamingLevelMapper(moshi))
            try {
                val dbGamingLevelList = mapper.map(gamingData.levelsList)

                levelBox?.put(dbGamingLevelList.filterNotNull())
            } catch (e: Exception) {
                Timber.e("Error inserting Gaming Levels list into the database")
            }
        }
    }

    override fun getGamingStreakHistoryDateList(): List<GamingStreakHistoryDate> {
        val mapper = ListMapper(DBGamingStreakHistoryDateInverseMapper())

        // Sorting compares dateAsString as text, so the result is chronological only when that
        // string format orders that way.
        return boxStore?.boxFor(DBGamingStreakHistoryDate::class.java)?.query()?.build()?.find()?.let {
            mapper.map(it).filterNotNull().sortedBy { item -> item.dateAsString }
        } ?: emptyList()
    }

    override fun getGamingLevelsList(): List<GamingLevel> {
        val mapper = ListMapper(DBGamingLevelInverseMapper(moshi))

        return boxStore?.boxFor(DBGamingLevel::class.java)?.query()?.build()?.find()?.let {
            mapper.map(it).filterNotNull()
        } ?: emptyList()
    }

    override fun getGamingLevelMax(): Int {
        val levelBox = boxStore?.boxFor(DBGamingLevel::class.java) ?: return 0
        // Returns the highest stored level value, or 0 when there is no store or the query chain
        // yields null.
        return levelBox.query()?.build()?.property(DBGamingLevel_.level)?.max()?.toInt() ?: 0
    }

    /**
     * Flags every level row whose level equals newLevel; when no row matches, an empty list is put
     * and nothing changes.
     */
    override fun updateGamingLevelForPendingBadge(newLevel: Int) {
        val levelBox = boxStore?.boxFor(DBGamingLevel::class.java) ?: return

        try {
            levelBox.query()?.equal(DBGamingLevel_.level, newLevel.toLong())?.build()?.find()?.also {
                for (level in it) {
                    level.hasPendingBadge = true
                }

                levelBox.put(it)
            }
        } catch (e: Exception) {
            Timber.e("Error unlocking trophies")
        }
    }

    /**
     * When several levels have a pending badge, the descending order makes this return the highest
     * one. It returns null when none is pending or the query throws.
     */
    override fun getNewLevelWithPendingBadge(): Int? {
        val levelBox = boxStore?.boxFor(DBGamingLevel::class.java) ?: return null

        return try {
            levelBox
                .query()
                .equal(DBGamingLevel_.hasPendingBadge, true)
                .orderDesc(DBGamingLevel_.level)
                .build()
                ?.property(DBGamingLevel_.level)
                ?.findInts()
                ?.firstOrNull()
        } catch (e: Exception) {
            Timber.e("Error getNewLevelWithPendingBadge")
            null
        }
    }

    /**
     * Clears the flag on every pending level, not just the one getNewLevelWithPendingBadge
     * returned. Each row is written with its own put.
     */
    override fun updateAllGamingLevelsForBadgeSeen() {
        val levelBox = boxStore?.boxFor(DBGamingLevel::class.java) ?: return

        try {
            levelBox.query()
                .equal(DBGamingLevel_.hasPendingBadge, true)
                .build()
                ?.find()
                ?.forEach {
                    it.hasPendingBadge = false
                    levelBox.put(it)
                }
        } catch (e: Exception) {
            Timber.e("Error updateAllGamingLevelsForBadgeSeen")
        }
    }

    override fun getGamingBonusList(): List<GamingBonus> {
        val mapper = ListMapper(DBGamingBonusInverseMapper())

        return boxStore?.boxFor(DBGamingBonus::class.java)?.query()?.build()?.find()?.let {
            mapper.map(it).filterNotNull()
        } ?: emptyList()
    }

    override fun getGamingBonus(bonusId: String?): GamingBonus? {
        // A null or empty id returns null without querying the store.
        if (bonusId.isNullOrEmpty()) return null

        return boxStore?.boxFor(DBGamingBonus::class.java)?.query()?.equal(DBGamingBonus_.id, bonusId)?.build()?.findFirst()?.let {
            DBGamingBonusInverseMapper().map(it)
        }
    }

    /**
     * Deletes all rows with the same id, then inserts the freshly mapped entity. If the mapper
     * returns null, the existing row is left untouched.
     */
    override fun updateGamingBonus(gamingBonus: GamingBonus?) {
        gamingBonus ?: return
        val bonusBox = boxStore?.boxFor(DBGamingBonus::class.java) ?: return

        try {
            DBGamingBonusMapper().map(gamingBonus)?.let {
                bonusBox.query()?.equal(DBGamingBonus_.id, gamingBonus.id)?.build()?.remove()
                bonusBox.put(it)
            }
        } catch (e: Exception) {
            Timber.e("Error updateGamingBonus")
        }
    }

    override fun getActivatedGamingBonusList(): List<GamingBonus> {
        val bonusBox = boxStore?.boxFor(DBGamingBonus::class.java) ?: return emptyList()

        // Rows without expiresAt are skipped before mapping, then only bonuses whose isActivated
        // is true are kept.
        return bonusBox.query()?.notNull(DBGamingBonus_.expiresAt)?.build()?.find()?.let {
            // Returns the empty list directly when no bonus has an expiration date, skipping the
            // mapper.
            if (it.isEmpty()) {
                return@let null
            }
            ListMapper(DBGamingBonusInverseMapper()).map(it).filterNotNull().filter { gamingBonus -> gamingBonus.isActivated }
        } ?: emptyList()
    }

    /**
     * A record counts only when both the bonus id and the formatted expiration date match. A
     * record for the same bonus with another expiration date returns false.
     */
    override fun isAutomaticBonusAlreadyDisplayed(bonusId: String, expirationDate: Date): Boolean {
        val automaticBonusActivatedBox = boxStore?.boxFor(DBGamingAutomaticBonusActivated::class.java) ?: return false

        return automaticBonusActivatedBox.query()
            ?.equal(DBGamingAutomaticBonusActivated_.bonusId, bonusId)
            ?.equal(DBGamingAutomaticBonusActivated_.expiresAt, ISO8601DateFormatter.formatDate(expirationDate) ?: "")
            ?.build()
            ?.count()
            ?.let { return@let it > 0L } ?: false
    }

    override fun setAutomaticBonusDisplayed(bonusId: String, expirationDate: Date) {
        val automaticBonusActivatedBox = boxStore?.boxFor(DBGamingAutomaticBonusActivated::class.java) ?: return

        // Removes every earlier record for this bonus id regardless of its expiration. With the
        // put below, that leaves one record per bonus id, holding the latest expiration.
        automaticBonusActivatedBox.query()?.equal(DBGamingAutomaticBonusActivated_.bonusId, bonusId)?.build()?.remove()

        automaticBonusActivatedBox.put(DBGamingAutomaticBonusActivated().apply {
            this.bonusId = bonusId
            this.expiresAt = ISO8601DateFormatter.formatDate(expirationDate)
        })
    }

    /**
     * Empties all four boxes, including the automatic-bonus records that storeGamingData never
     * touches. The session manager's gaming values are not reset here.
     */
    override fun deleteData() {
        try {
            // The transaction runs asynchronously with no callback, so this returns before the
            // boxes are cleared. The catch sees only exceptions thrown while scheduling it.
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBGamingLevel::class.java)?.removeAll()
                boxStore?.boxFor(DBGamingBonus::class.java)?.removeAll()
                boxStore?.boxFor(DBGamingStreakHistoryDate::class.java)?.removeAll()
                boxStore?.boxFor(DBGamingAutomaticBonusActivated::class.java)?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error reseting data")
        }
    }
}
