/*
 * Keeps the logged-in member's planning assessments in an ObjectBox store and tracks which ones
 * wait for upload through a toSyncType mark: "ADD", "DELETE" or null. getInstance creates one
 * instance, and its init opens the shared MemberDataObjectBox store once and keeps the session
 * manager. Every query except deleteData filters on the member id from that session. Local edits
 * set a mark, getPlanningAssessmentsToSynchronize reads marked rows,
 * removeToSyncTypeInPlanningAssessment clears a mark, and storePlanningAssessments merges a server
 * list without losing pending rows. Until init has run, boxStore is null and each method does
 * nothing or returns an empty list or null.
 */
package com.jaldevan.balthazar.android.memberData.planning.database

import android.content.Context
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment_
import com.jaldevan.balthazar.android.memberData.planning.database.mappers.DBPlanningAssessmentInverseMapper
import com.jaldevan.balthazar.android.memberData.planning.database.mappers.DBPlanningAssessmentMapper
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.concurrent.Callable

class DBPlanningManager : IDBPlanningManager{

    /**
     * Stays null until init runs; every method reaches the store through a safe call, so calls
     * made before init are silently skipped.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    fun init(applicationContext: Context, userSessionManager: UserSessionManager) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(applicationContext)
        }

        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Gives an empty string when no session manager is set or no member is logged in, so queries
     * then match only rows stored with an empty member.
     */
    private fun getMemberId() : String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    /**
     * A null assessment is ignored. The member is set again after mapping, and the "ADD" mark
     * queues the row for upload.
     */
    override fun addPlanningAssessmentToSync(planningAssessment: PlanningAssessment?) {
        planningAssessment?.let { planning ->
            val box = boxStore?.boxFor(DBPlanningAssessment::class.java)
            val dbPlanning = DBPlanningAssessmentInverseMapper(getMemberId()).map(planning)
            dbPlanning?.let {
                it.member = getMemberId()
                it.toSyncType = "ADD"
                box?.put(it)
            }
        }
    }

    /**
     * Clears the mark on every row of this member that carries the given type and writes them back
     * in one batch; the rows stay stored.
     */
    override fun removeToSyncTypeInPlanningAssessment(toSyncType: String) {
        boxStore?.boxFor(DBPlanningAssessment::class.java)?.let { box ->
            box.query()
                .equal(DBPlanningAssessment_.member, getMemberId()).and()
                    .equal(DBPlanningAssessment_.toSyncType, toSyncType)
                .build().use {
                val assessments = it.find()
                if (assessments.isNotEmpty()) {
                    assessments.forEach { assessment ->
                        assessment.toSyncType = null
                    }
                    box.put(assessments)
                }
            }
        }
    }

    /**
     * Deletes at once with no sync mark, unlike addDeletePlanningAssessmentToSync, which only
     * marks rows.
     */
    override fun removePlanningAssessment(uuid: String?) {
        uuid?.let {
            boxStore?.boxFor(DBPlanningAssessment::class.java)?.let { box ->
                box.query()
                    .equal(DBPlanningAssessment_.member, getMemberId()).and()
                    .equal(DBPlanningAssessment_.uuid, it)
                    .build().use {
                        val assessments = it.find()
                        if (assessments.isNotEmpty()) {
                            box.remove(assessments)
                        }
                    }
            }
        }
    }

    /**
     * The rows stay in the store marked "DELETE" so the removal can still be uploaded;
     * storePlanningAssessments leaves such rows out of its result.
     */
    override fun addDeletePlanningAssessmentToSync(uuid: String?) {
        uuid?.let {
            boxStore?.boxFor(DBPlanningAssessment::class.java)?.let { box ->
                box.query()
                    .equal(DBPlanningAssessment_.member, getMemberId()).and()
                    .equal(DBPlanningAssessment_.uuid, it)
                    .build().use {
                        val assessments = it.find()
                        if (assessments.isNotEmpty()) {
                            assessments.forEach { dbPlanningAssessment -> dbPlanningAssessment.toSyncType = "DELETE" }
                            box.put(assessments)
                        }
                    }
            }
        }
    }

    /**
     * Example: the store holds A (no mark), B ("ADD") and C ("DELETE"), and the server sends A'
     * and C'. Row A is removed, A' takes no mark and C' takes "DELETE". B is pending and not in
     * the server list, so it is kept. All three rows are put back and A' and B are returned. With
     * an empty server list, the unmarked rows are still removed and an empty list is returned.
     */
    override fun storePlanningAssessments(evaluationsList: List<PlanningAssessment?>): List<PlanningAssessment?> {
        val box = boxStore?.boxFor<DBPlanningAssessment>(DBPlanningAssessment::class.java)
        box?.let {
            // This snapshot must be taken before the removal below, because it is the only source
            // of the marks that are copied onto the server rows.
            val listBeforeDeleting = it.query().equal(DBPlanningAssessment_.member, getMemberId())
                .build().use {
                    it.find()
                }

            // Only assessments without pending synchronization are dropped
            it.query().equal(DBPlanningAssessment_.member, getMemberId()).and()
                .isNull(DBPlanningAssessment_.toSyncType).build().apply {
                    // Query.remove deletes every matching row in one call; close then releases the
                    // query.
                    this.remove()
                }.close()

            if (evaluationsList.isNotEmpty()) {
                // Keep the pending sync state of the locally stored assessments
                val dbPlanningsFromApi = ListMapper(DBPlanningAssessmentInverseMapper(getMemberId())).map(evaluationsList).apply {
                    this.forEach {
                        it?.apply {
                            // Finds the mark by uuid among the stored rows, so a server copy of a
                            // row marked "DELETE" keeps that mark.
                            toSyncType = listBeforeDeleting.filter { dbPlanning -> dbPlanning?.uuid == uuid }.firstOrNull()?.toSyncType
                        }
                    }
                }

                // Every stored row with a pending mark whose uuid is absent from the server list is
                // put back, e.g. an "ADD" row not yet uploaded.
                val dbPlanningToAdd = listBeforeDeleting.filter { assessment ->
                    assessment.toSyncType != null && dbPlanningsFromApi.none { dbPlanning ->
                        dbPlanning?.uuid == assessment.uuid
                    }
                }.toMutableList()

                // Server rows go to the front, before the pending local rows.
                dbPlanningToAdd.addAll(0, dbPlanningsFromApi.filterNotNull())

                it.put(dbPlanningToAdd)
                // Rows marked "DELETE" are stored but left out of the result, so deleted
                // assessments are not shown again.
                return ListMapper(DBPlanningAssessmentMapper()).map(dbPlanningToAdd.filter { dbPlanning -> dbPlanning.toSyncType != "DELETE" }).filterNotNull()
            }
        }

        // Also reached when the server list is empty, after the unmarked rows were already
        // removed.
        return listOf()
    }

    /**
     * Gives the first row matching member and uuid, or null when there is none or the store is not
     * set.
     */
    override fun getPlanningAssessment(assessmentId: String): PlanningAssessment? {

        val box = boxStore?.boxFor(DBPlanningAssessment::class.java)
        return box?.let {
            val assessment = it.query()
                .equal(DBPlanningAssessment_.member, getMemberId()).and()
                .equal(DBPlanningAssessment_.uuid, assessmentId)
                .build().use { query ->
                    query.findFirst()
                }
            assessment?.let { dbAssessment ->
                return DBPlanningAssessmentMapper().map(dbAssessment)
            }

        }
    }

    override fun getPlanningAssessments(): List<PlanningAssessment?> {
        val box = boxStore?.boxFor(DBPlanningAssessment::class.java)
        box?.let {
            val list = it.query().equal(DBPlanningAssessment_.member, getMemberId())
                .equal(DBPlanningAssessment_.toSyncType, "ADD").or().isNull(DBPlanningAssessment_.toSyncType)
                .build().use { query ->
                    query.find()
                }

            // Rows that the mapper turns into null are dropped from the result.
            if (list.isNotEmpty()) {
                val mapper = DBPlanningAssessmentMapper()
                return list.mapNotNull { dbPlanning -> mapper.map(dbPlanning) }
            }
        }

        return listOf()
    }

    /**
     * Only rows whose mark equals toSyncType exactly are returned; unmarked rows never match.
     */
    override fun getPlanningAssessmentsToSynchronize(toSyncType: String): List<PlanningAssessment?> {
        val box = boxStore?.boxFor(DBPlanningAssessment::class.java)
        box?.let {
            val list = it.query().equal(DBPlanningAssessment_.member, getMemberId()).and()
                .equal(DBPlanningAssessment_.toSyncType, toSyncType)
                .build().use { query ->
                    query.find()
                }

            if (list.isNotEmpty()) {
                val mapper = DBPlanningAssessmentMapper()
                return list.mapNotNull { dbPlanning ->
                    mapper.map(dbPlanning)
                }
            }
        }

        return listOf()
    }

    /**
     * Each matching row is replaced by a freshly mapped copy of the evaluation that keeps the
     * row's objectId, uuid and mark, so put updates the row in place and an edit does not change
     * its sync state.
     */
    override fun updatePlanningAssessment(evaluation: PlanningAssessment) {
        boxStore?.let { boxStore ->
            boxStore.boxFor(DBPlanningAssessment::class.java)?.let { box ->
                if (evaluation.uuid.isNullOrEmpty()) {
                    // Without a uuid, a row is matched by discipline, by chapter ids compared
                    // without case, and by the date formatted as ISO 8601.
                    box.query()
                        .equal(DBPlanningAssessment_.member, getMemberId()).and()
                        .equal(DBPlanningAssessment_.disciplineId, evaluation.disciplineId).and()
                        .`in`(DBPlanningAssessment_.chaptersIds, evaluation.chaptersIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .and().equal(DBPlanningAssessment_.assessmentDate, ISO8601DateFormatter.formatDate(evaluation.assessmentDate))
                        .build().use {
                        val assessment = it.find()
                        assessment?.let { list ->
                            box.put(list.mapNotNull { row -> DBPlanningAssessmentInverseMapper(getMemberId()).map(evaluation)?.apply { objectId = row.objectId; uuid = row.uuid; toSyncType = row.toSyncType } })
                        }
                    }
                } else {
                    // With a uuid, the match is by uuid and member alone.
                    box.query().equal(DBPlanningAssessment_.uuid, evaluation.uuid ?: "")
                        .and()
                        .equal(DBPlanningAssessment_.member, getMemberId())
                        .build().use {
                        val assessment = it.find()
                        assessment?.let { list ->
                            box.put(list.mapNotNull { row -> DBPlanningAssessmentInverseMapper(getMemberId()).map(evaluation)?.apply { objectId = row.objectId; uuid = row.uuid; toSyncType = row.toSyncType } })
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the rows of all members, not only the logged-in one. The removal runs asynchronously
     * with no callback, so the catch sees only errors raised while the transaction is being
     * scheduled.
     */
    override fun deleteData() {
        try {
            boxStore?.callInTxAsync(Callable {
                boxStore?.boxFor(DBPlanningAssessment::class.java)?.let {
                    it.removeAll()
                }
            }, null)
        } catch (e: Exception) {
            Timber.e("Error reseting data")
        }
    }

    companion object {
        @Volatile
        private var sInstance: DBPlanningManager? = null

        /**
         * Synchronized so that concurrent first calls build only one instance. The context and
         * session manager of later calls are ignored once the instance exists.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBPlanningManager {
            return sInstance ?: DBPlanningManager()
                .apply {
                    this.init(context.applicationContext, userSessionManager)
                    sInstance = this
                }
        }
    }
}
