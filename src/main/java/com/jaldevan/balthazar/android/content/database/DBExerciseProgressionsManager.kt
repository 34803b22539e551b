/*
 * Keeps the logged member's exercise progressions in the shared member-data ObjectBox store and
 * tracks which rows still need sending to the backend. init registers this manager with
 * ProgressionsV2Service. storeProgressions replaces local rows with backend data marked synced,
 * and updateExerciseProgression writes local edits marked unsynced. getProgressionsToSync returns
 * those unsynced rows by local id, and onProgressionsSynchronized marks them synced again. Until
 * init runs the box is null and every method returns early with nothing.
 */
package com.jaldevan.balthazar.android.content.database

import android.content.Context
import android.text.TextUtils
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression_
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.DBExerciceProgressionMapper
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.DBExerciseProgressionInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.toDBExerciseProgressionData
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.Box
import io.objectbox.BoxStore
import timber.log.Timber
import java.util.Date

class DBExerciseProgressionsManager : IDExerciseProgressionsManager {

    /**
     * Taken from MemberDataObjectBox in init; null until then.
     */
    private var boxStore: BoxStore? = null
    private var progressionsService : ProgressionsV2Service? = null
    private var userSessionManager: UserSessionManager? = null

    /**
     * Reuses MemberDataObjectBox's store, creating it only while it is still null, instead of
     * opening a store of its own.
     */
    fun init(
        context: Context,
        userSessionManager: UserSessionManager,
        progressionsV2Service: ProgressionsV2Service
    ) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
        // Register the current DBExerciseProgressionsManager to the ProgressionsV2Service to sync
        // its local progressions data with the local database
        progressionsService = progressionsV2Service.also {
            it.registerProvider(this)
        }
    }

    /**
     * Falls back to an empty string when there is no session manager or it returns null, so
     * queries then match rows whose member is empty.
     */
    private fun getLoggedMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    /**
     * removeAll runs for any input and for every member's rows. A list with no EXERCISE entries
     * therefore leaves the box empty and discards unsent local edits. Mapped rows are marked
     * synced so getProgressionsToSync will not send them back.
     */
    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return

        // Empty database to remove progressions from previous member
        exerciseProgressionBox.removeAll()

        val exerciseProgressionsFromBackend = allProgressionsFromBackend.filter {
            it.type == ProgressionV2Type.EXERCISE
        }

        if (exerciseProgressionsFromBackend.isNotEmpty()) {
            val exerciseProgressions = ListMapper(DBExerciceProgressionMapper()).map(exerciseProgressionsFromBackend)
                .filterNotNull().onEach { it.isSynced = true }
            exerciseProgressionBox.put(exerciseProgressions)
        }
    }

    /**
     * Maps each local object id to its mapped progression; these ids are what
     * onProgressionsSynchronized expects back. With no logged member, the query matches rows with
     * an empty member, which filterNot then discards, giving an empty map.
     */
    override fun getProgressionsToSync(): Map<Long, ProgressionV2?> {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return emptyMap()

        val query = exerciseProgressionBox.query()
            .equal(DBExerciseProgression_.isSynced, false)
            .and()
            .equal(DBExerciseProgression_.member, getLoggedMemberId()).build()

        val results = query.find()
        query.close()

        if (results.isNullOrEmpty())
            return emptyMap()

        val dbExerciseProgressionToV2ProgressionMapper = DBExerciseProgressionInverseMapper()

        return results.filterNot { TextUtils.isEmpty(it.member) }
                .associate {
                    it.objectId to dbExerciseProgressionToV2ProgressionMapper.map(it)
                }
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return

        // Only listed ids that are still unsynced and belong to the logged member are updated. For
        // ids [3, 5] where row 5 is already synced, only row 3 is put.
        val query = exerciseProgressionBox.query()
            .`in`(DBExerciseProgression_.objectId, progressionsLocalDatabaseIds.toLongArray())
            .and()
            .equal(DBExerciseProgression_.isSynced, false)
            .and()
            .equal(DBExerciseProgression_.member, getLoggedMemberId()).build()

        val results = query.find()
        query.close()
        if (results.isNullOrEmpty())
            return

        // apply mutates the found entities in place, so the list holds the same objects with
        // isSynced set.
        val progressionsUpdated = results.map { it.apply { isSynced = true } }
        exerciseProgressionBox.put(progressionsUpdated)
    }

    override fun updateExerciseProgression(progression: ExerciseMemberProgression,memberId: String?) {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return

        val type = ProgressionV2Type.EXERCISE
        // The conditions are chained without and(), which ObjectBox combines as AND. Keying on
        // content id, member and EXERCISE type makes repeated edits of one exercise update a
        // single row. A null memberId means the logged member.
        var result = exerciseProgressionBox.query()
            .equal(DBExerciseProgression_.contentId, progression.contentId)
            .equal(DBExerciseProgression_.member, memberId ?: getLoggedMemberId())
            .equal(DBExerciseProgression_.type, type.apiValue())
            .build()
            .use { it.findFirst() }


        if (result == null) result = DBExerciseProgression().apply {
            contentId = progression.contentId
            member = memberId ?: getLoggedMemberId()
            this.type = type.apiValue()
        }

        result.apply {
            // Entries with null values are dropped from the mapped data. The update time is
            // stamped now, and isSynced false queues the row for getProgressionsToSync if its
            // member is the logged one.
            data = toDBExerciseProgressionData(progression).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
            userUpdateAt = ISO8601DateFormatter.formatDate(Date())
            isSynced = false
            exerciseProgressionBox.put(this)
        }
    }

    /**
     * Read-only form of the same key lookup; returns null when no row matches.
     */
    override fun getExerciseProgression(exerciseId: String?,memberId: String?): ExerciseMemberProgression? {
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return null

        val type = ProgressionV2Type.EXERCISE
        val result = exerciseProgressionBox.query()
            .equal(DBExerciseProgression_.contentId, exerciseId)
			.equal(DBExerciseProgression_.member, memberId ?: getLoggedMemberId())
            .equal(DBExerciseProgression_.type, type.apiValue())
            .build()
            .use { it.findFirst() }
        return if (result != null) DBExerciseProgressionInverseMapper().map(result) else null
    }

    /**
     * Get all exercise progressions stored in local database and associate each of them to the exercise
     * they belong to.
     */
    override fun getAllExerciseProgressionsByExerciseId(memberId: String?): Map<String, ExerciseMemberProgression> {

        // This query has no type filter. Rows the mapper turns into null are skipped, and a null
        // contentId becomes the key "". When keys repeat, toMap keeps the last row.
        val exerciseProgressionBox = getExerciseProgressionBox() ?: return emptyMap()

        val results = exerciseProgressionBox.query()
            .equal(DBExerciseProgression_.member, memberId ?: getLoggedMemberId())
            .build()
            .let {
                it.find().also { _ ->
                    it.close()
                }
            }

        if (results.isNullOrEmpty())
            return emptyMap()

        val contentsProgressionMapper= DBExerciseProgressionInverseMapper()

        return results.filterNot { TextUtils.isEmpty(it.member) }
            .mapNotNull { dbProgression ->
                contentsProgressionMapper.map(dbProgression)?.let { (dbProgression.contentId ?: "") to it }
            }.toMap()
    }

    /**
     * Clears every member's rows in an asynchronous transaction with no completion callback. The
     * catch only sees exceptions thrown by callInTxAsync itself, not ones raised later inside the
     * transaction.
     */
    override fun deleteProgressions() {
        try {
            boxStore?.callInTxAsync(
                { getExerciseProgressionBox()?.removeAll() },
                null
            )
        } catch (e: Exception) {
            Timber.e("Error deleting Exercises progression")
        }
    }

    // region Internal

    private fun getExerciseProgressionBox(): Box<DBExerciseProgression>? =
        boxStore?.boxFor(DBExerciseProgression::class.java)

    // endregion

    companion object {
        @Volatile
        private var sInstance: DBExerciseProgressionsManager? = null
        // A lazy singleton: only the first call's arguments are used, and later calls return that
        // instance and ignore their own arguments.
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            progressionsService: ProgressionsV2Service
        ): DBExerciseProgressionsManager {
            return sInstance ?: DBExerciseProgressionsManager().apply {
                this.init(context.applicationContext, userSessionManager, progressionsService)
            }.also {
                sInstance = it
            }
        }
    }
}
