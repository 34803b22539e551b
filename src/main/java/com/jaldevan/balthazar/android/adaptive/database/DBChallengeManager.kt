/*
 * Keeps challenges, their questions and the logged member's challenge progressions in the shared
 * ObjectBox store, converting between entities and models through the mapper classes. getInstance
 * creates one manager, opens the shared store if needed and registers the manager as a provider
 * with the progressions service. Each progression record carries an isSynced flag. Backend data is
 * stored as synced, while local updates are stored unsynced and start syncPendingProgressions.
 * getProgressionsToSync hands out the unsynced records keyed by local object id, and
 * onProgressionsSynchronized uses those ids to mark them synced again.
 */
package com.jaldevan.balthazar.android.adaptive.database

import android.content.Context

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallenge
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeProgression
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeProgression_
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeQuestion_
import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallenge_
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeProgressionInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeProgressionMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeQuestionMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChallengeQuestionQuestionInverseMapper
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.BoxStore

import java.util.Date

import kotlin.math.max

import timber.log.Timber

class DBChallengeManager : IDBChallengeManager, IDBChallengeProgressionManager {

    companion object {
        @Volatile
        private var sInstance: DBChallengeManager? = null

        /**
         * Synchronized, so only the first caller builds and initialises the manager; later calls
         * ignore their arguments and return that same instance.
         */
        @Synchronized
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        progressionsService: ProgressionsV2Service): DBChallengeManager {
            var instance = sInstance

            if (instance == null) {
                instance = DBChallengeManager()
                instance.init(context.applicationContext, userSessionManager, progressionsService)
                sInstance = instance
            }
            return instance
        }
    }

    private var userSessionManager: UserSessionManager? = null
    /**
     * Set only by init; updateChallengeMemberProgression reads it, so calling that before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progressionsService: ProgressionsV2Service
    /**
     * Copied from the shared store during init; every method below returns early or returns its
     * default (null, false, 0 or an empty list) while this is null.
     */
    private var boxStore: BoxStore? = null

    fun init(context: Context,
             userSessionManager: UserSessionManager,
             progressionsV2Service: ProgressionsV2Service) {
        // The store is opened only when no one has opened it yet, so this manager and any other
        // user of AdaptiveObjectBox share one store.
        if (AdaptiveObjectBox.boxStore == null) {
            AdaptiveObjectBox.init(context)
        }
        this.boxStore = AdaptiveObjectBox.boxStore
        this.userSessionManager = userSessionManager
        // Register this manager as a progressions provider
        progressionsV2Service.registerProvider(this)
        this.progressionsService = progressionsV2Service
    }

    /**
     * Read on every access, so queries follow whichever member is logged in at call time; it falls
     * back to an empty string when there is no session manager or member id.
     */
    private val memberId: String
        get() = userSessionManager?.getLoggedMemberId() ?: ""

    // //// IDBChallengeProgressionManager

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // Replaces rather than merges: all stored challenge progressions are removed first, even
        // when the backend list holds none of type CHALLENGE, so unsynced local changes are
        // dropped too.
        val borStore = boxStore ?: return
        borStore.boxFor(DBChallengeProgression::class.java)?.let { box ->
            // Clean existing stored Challenge progressions
            box.removeAll()
            // Check whether the backend sent challenge progressions
            val onlyChallengeProgressions = allProgressionsFromBackend.filter { p -> ProgressionV2Type.CHALLENGE == p.type }
            // Store them
            if (onlyChallengeProgressions.isNotEmpty()) {
                val listMapper = ListMapper(DBChallengeProgressionMapper())
                // Progressions the mapper cannot convert come back as null and are skipped; the
                // rest are marked synced because they already match the backend.
                val entities = listMapper.map(onlyChallengeProgressions).filterNotNull()
                entities.forEach { p -> p.isSynced = true }
                box.put(entities)
            }
        }
    }

    /**
     * Keys are the local objectId values, which the sync side later passes back to
     * onProgressionsSynchronized to identify what was uploaded.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2> {
        val emptyMap = mapOf<Long, ProgressionV2>()
        val borStore = boxStore ?: return emptyMap
        borStore.boxFor(DBChallengeProgression::class.java)?.let { box ->
            // Return only progressions where isSynced = false.
            val query = box.query()
                .equal(DBChallengeProgression_.isSynced, false)
                .and().equal(DBChallengeProgression_.member, memberId)
                .build()
            val progressions = query.find()
            query.close()
            if (progressions.isNotEmpty()) {
                val mapper = DBChallengeProgressionInverseMapper()
                // Records with an empty member are excluded, and any record the inverse mapper
                // returns null for is left out of the map.
                return progressions.filter { p -> !TextUtils.isEmpty(p.member) }.mapNotNull {
                    mapper.map(it)?.let { p -> Pair<Long, ProgressionV2>(it.objectId, p) }
                }.toMap()
            }
        }
        return emptyMap
    }

    /**
     * Only ids that are still unsynced and belong to the current member are updated. For example,
     * given ids [3, 7] where 7 is already synced, only 3 is rewritten, and unknown ids are
     * ignored.
     */
    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        val borStore = boxStore ?: return
        borStore.boxFor(DBChallengeProgression::class.java)?.let { box ->
            // Return only progressions where isSynced = false.
            val query = box.query()
                .`in`(DBChallengeProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
                .and().equal(DBChallengeProgression_.isSynced, false).and().equal(DBChallengeProgression_.member, memberId)
                .build()
            val storedProgressions = query.find()
            query.close()
            if (storedProgressions.isNotEmpty()) {
                storedProgressions.forEach { p ->
                    p.isSynced = true
                }
                // Put Challenge progressions back in DB, this is used to make isSynced flag valid again
                // after the upload of the progressions (onProgressionsSynchronized callback).
                box.put(storedProgressions)
            }
        }
    }

    override fun deleteProgressions() {
        try {
            // The removal runs later inside an asynchronous transaction with no callback, so this
            // method returns before the data is gone. The catch only sees exceptions thrown while
            // scheduling.
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBChallengeProgression::class.java)?.let { progressionBox ->
                    progressionBox.removeAll()
                }
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting Challenge progression")
        }
    }

    /**
     * Finds the one record for this challenge, member and CHALLENGE type, or creates it, then
     * stores the new progress with the best progress seen so far. For example, a stored
     * bestProgress of 2 and a new value of 1 give progress 1 and bestProgress 2.
     */
    override fun updateChallengeMemberProgression(challenge: Challenge, badgeObtained: Int) {
        val borStore = boxStore ?: return
        borStore.boxFor(DBChallengeProgression::class.java)?.let { progressionBox ->
            val progressionType = ProgressionV2Type.CHALLENGE
            val progressValue = ChallengeMemberProgression.convertBadgeObtainedToProgressValue(badgeObtained)
            val bestProgress: Int
            var progression = progressionBox.query()
                .equal(DBChallengeProgression_.contentId, challenge.id)
                .equal(DBChallengeProgression_.member, memberId)
                .equal(DBChallengeProgression_.type, progressionType.apiValue())
                .build().findFirst()
            if (progression == null) {
                progression = DBChallengeProgression().apply {
                    this.contentId = challenge.id
                    this.member = memberId
                    this.type = progressionType.apiValue()
                }
                bestProgress = progressValue
            } else {
                // Any stored Number type is accepted and converted to Int; a missing map, missing
                // key or non-numeric value counts as 0, so the new value wins.
                val oldBest: Int = (progression.data?.get("bestProgress") as? Number)?.toInt() ?: 0
                bestProgress = max(oldBest, progressValue)
            }

            // The whole data map is replaced, so keys other than progress and bestProgress are not
            // kept.
            progression.data = mutableMapOf<String, Any>("progress" to progressValue, "bestProgress" to bestProgress)
            progression.userUpdateAt = ISO8601DateFormatter.formatDate(Date())
            // Marking it unsynced makes getProgressionsToSync return it on the sync call below.
            progression.isSynced = false
            progressionBox.put(progression)
            // Automatically call progressions service to start synchronization of pending progressions
            progressionsService.syncPendingProgressions()
        }
    }

    /**
     * No isSynced filter here, so the record is returned whether or not it has been uploaded.
     */
    override fun getChallengeMemberProgression(challengeId: String?): ChallengeMemberProgression? {
        boxStore?.let {
            it.boxFor(DBChallengeProgression::class.java)?.let { progressionBox ->
                val progressionType = ProgressionV2Type.CHALLENGE
                val progression = progressionBox.query()
                    .equal(DBChallengeProgression_.contentId, challengeId)
                    .equal(DBChallengeProgression_.member, memberId)
                    .equal(DBChallengeProgression_.type, progressionType.apiValue())
                    .build().findFirst()
                if (progression != null) {
                    // retrieve progression and map it
                    val mapper = DBChallengeProgressionInverseMapper()
                    return mapper.map(progression)
                }
            }
        }
        return null
    }

    // //// IDBChallengeManager

    override fun storeAdaptiveChallenges(challengeList: List<Challenge>?) {
        // Both boxes are cleared before the list is checked, so a null or empty list leaves no
        // stored challenges or questions.
        val listMapper = ListMapper(DBChallengeMapper())
        val challengeBox = boxStore?.boxFor(DBChallenge::class.java)
        val questionBox = boxStore?.boxFor(DBChallengeQuestion::class.java)
        challengeBox?.removeAll()
        questionBox?.removeAll()

        if (challengeList != null && challengeList.isNotEmpty()) {
            // Challenges and questions are written outside a single transaction. If mapping throws
            // partway through, the error is only logged and whatever was already put stays stored.
            try {
                // map & store challenges
                listMapper.let {
                    val objects = it.map(challengeList)
                    challengeBox?.put(objects)
                }
                challengeList.forEach { c ->
                    if (c.questions.isNotEmpty()) {
                        // The mapper receives the owning challenge so each question entity can be
                        // found later by challengeId in getQuestionsForChallenge.
                        val challengeQuestionListMapper = ListMapper(DBChallengeQuestionMapper(c))
                        val questionEntities = challengeQuestionListMapper.map(c.questions).filterNotNull()
                        questionBox?.put(questionEntities)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error storing challenges")
            }
        }
    }

    override fun isChallengeExists(challengeId: String?): Boolean {
        if (TextUtils.isEmpty(challengeId)) {
            return false
        }
        boxStore?.let {
            it.boxFor(DBChallenge::class.java)?.let { challengeBox ->
                challengeBox.query().equal(DBChallenge_.id, challengeId!!).build().findFirst()?.let { foundEntity ->
                    // map it
                    val mapper = DBChallengeInverseMapper()
                    val challenge = mapper.map(foundEntity)
                    // True only when an entity with this id exists and the inverse mapper converts
                    // it to a non-null challenge.
                    return challenge != null
                }
            }
        }
        return false
    }

    override fun getChallenge(challengeId: String?): Challenge? {
        if (TextUtils.isEmpty(challengeId)) {
            return null
        }
        val borStore = boxStore ?: return null
        borStore.boxFor(DBChallenge::class.java)?.let { challengeBox ->
            challengeBox.query().equal(DBChallenge_.id, challengeId!!).build().findFirst()?.let { foundEntity ->
                // map challenge
                val mapper = DBChallengeInverseMapper()
                val challenge = mapper.map(foundEntity)
                // A mapped challenge without an id is treated as not found and falls through to
                // null. Otherwise its questions are loaded by a separate query before it is
                // returned.
                challenge?.id?.let {
                    // Add associated questions
                    challenge.questions = getQuestionsForChallenge(challenge)
                    // return challenge
                    return challenge
                }
            }
        }
        return null
    }

    /**
     * Requires challenge.id to be non-null; the !! throws NullPointerException otherwise. Question
     * entities the mapper turns into null are dropped.
     */
    private fun getQuestionsForChallenge(challenge: Challenge): List<ChallengeQuestion> {
        val borStore = boxStore ?: return listOf()
        borStore.boxFor(DBChallengeQuestion::class.java)?.let { questionBox ->
            val questionEntities = questionBox.query().equal(DBChallengeQuestion_.challengeId, challenge.id!!).build().find()
            val questionMapper = ListMapper(DBChallengeQuestionQuestionInverseMapper())
            return questionMapper.map(questionEntities).filterNotNull()
        }
        return listOf()
    }

    override fun getAllChallengesCount(): Int {
        boxStore?.let {
            it.boxFor(DBChallenge::class.java)?.let { challengeBox ->
                return challengeBox.query().build().count().toInt()
            }
        }
        return 0
    }

    override fun getAllChallenges(preloadQuestions: Boolean): List<Challenge> {
        val challengeListMapper = ListMapper(DBChallengeInverseMapper())
        boxStore?.let {
            it.boxFor(DBChallenge::class.java)?.let { challengeBox ->
                val mappedChallenges = challengeBox.query().build().find().let {
                    challengeListMapper.map(it)
                }
                // Retrieve also all associated questions
                if (preloadQuestions) {
                    mappedChallenges.forEach { challenge ->
                        challenge.questions = getQuestionsForChallenge(challenge)
                    }
                }
                return mappedChallenges
            }
        }
        return listOf()
    }

    override fun deleteStoredData() {
        try {
            // Challenges and questions are removed together in one asynchronous transaction, and
            // the method returns before it runs. Progressions are left alone; deleteProgressions
            // clears those.
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBChallenge::class.java)?.let { box ->
                    box.removeAll()
                }
                boxStore?.boxFor(DBChallengeQuestion::class.java)?.let { box ->
                    box.removeAll()
                }
            }, null)
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }
    }
}
