package com.jaldevan.balthazar.android.adaptive.database

import android.content.Context

import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveNextCategory_
import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberAdaptiveValue_
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBMemberAdaptiveValueInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBMemberAdaptiveValueMapper
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import io.objectbox.BoxStore

import timber.log.Timber

/**
 * Adaptive storage: the next steps of each chapter (kept as the raw JSON of their
 * ApiAdaptiveChapter, one row per chapter) and the logged member's adaptive values.
 */
class DBAdaptiveManager private constructor() {

    companion object {
        @Volatile
        private var sInstance: DBAdaptiveManager? = null

        /**
         * Only the first call builds and inits the manager; later calls ignore their arguments.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBAdaptiveManager {
            return sInstance ?: DBAdaptiveManager().also {
                it.init(context.applicationContext, userSessionManager)
                sInstance = it
            }
        }
    }

    private var userSessionManager: UserSessionManager? = null
    private var boxStore: BoxStore? = null
    private val sentMemberAdaptiveValues = java.util.concurrent.ConcurrentHashMap<Long, MemberAdaptiveValue>()
    private val chapterAdapter: JsonAdapter<ApiAdaptiveChapter> by lazy {
        Moshi.Builder().build().adapter(ApiAdaptiveChapter::class.java)
    }

    private fun init(context: Context, userSessionManager: UserSessionManager) {
        // The store is shared with the challenge manager through AdaptiveObjectBox.
        if (AdaptiveObjectBox.boxStore == null) {
            AdaptiveObjectBox.init(context)
        }
        this.boxStore = AdaptiveObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Empty when no member is logged in, so member queries then match only rows stored without
     * member.
     */
    private val memberId: String
        get() = userSessionManager?.getLoggedMemberId() ?: ""

    // //// Next steps

    /**
     * Replaces every stored chapter with the given list. Chapters without id are skipped.
     */
    fun storeAdaptiveNextSteps(chapters: List<ApiAdaptiveChapter>) {
        val box = boxStore?.boxFor(DBAdaptiveNextCategory::class.java) ?: return
        val entities = chapters.filter { !it.categoryId.isNullOrEmpty() }.map { chapter ->
            DBAdaptiveNextCategory().apply {
                categoryId = chapter.categoryId
                rawJson = chapterAdapter.toJson(chapter)
            }
        }
        boxStore?.runInTx {
            box.removeAll()
            box.put(entities)
        }
    }

    /**
     * Null for a null id, an unknown chapter or a row whose JSON cannot be read.
     */
    fun getAdaptiveNextForCategory(categoryId: String?): ApiAdaptiveChapter? {
        if (categoryId.isNullOrEmpty()) {
            return null
        }
        val box = boxStore?.boxFor(DBAdaptiveNextCategory::class.java) ?: return null
        val query = box.query().equal(DBAdaptiveNextCategory_.categoryId, categoryId).build()
        val entity = query.findFirst()
        query.close()
        val rawJson = entity?.rawJson ?: return null
        return try {
            chapterAdapter.fromJson(rawJson)
        } catch (e: Exception) {
            Timber.e(e, "Unreadable adaptive next steps for chapter %s", categoryId)
            null
        }
    }

    // //// Member adaptive values

    fun getMemberAdaptiveValue(chapterCategoryId: String?): MemberAdaptiveValue? {
        return findMemberAdaptiveValueEntity(chapterCategoryId)?.let { DBMemberAdaptiveValueInverseMapper().map(it) }
    }

    private fun findMemberAdaptiveValueEntity(chapterCategoryId: String?): DBMemberAdaptiveValue? {
        if (chapterCategoryId.isNullOrEmpty()) {
            return null
        }
        val box = boxStore?.boxFor(DBMemberAdaptiveValue::class.java) ?: return null
        val query = box.query()
            .equal(DBMemberAdaptiveValue_.member, memberId)
            .and().equal(DBMemberAdaptiveValue_.chapterCategoryId, chapterCategoryId)
            .build()
        val entity = query.findFirst()
        query.close()
        return entity
    }

    /**
     * Stores the value for the logged member, replacing the stored one of the same chapter, and
     * returns it with its database id set.
     */
    fun storeMemberAdaptiveValue(value: MemberAdaptiveValue): MemberAdaptiveValue {
        val box = boxStore?.boxFor(DBMemberAdaptiveValue::class.java) ?: return value
        value.member = memberId
        if (value.objectId == 0L) {
            findMemberAdaptiveValueEntity(value.chapterCategoryId)?.let { value.objectId = it.objectId }
        }
        DBMemberAdaptiveValueMapper().map(value)?.let { entity ->
            value.objectId = box.put(entity)
        }
        return value
    }

    /**
     * The logged member's values changed locally and not yet sent.
     */
    fun getMemberAdaptiveValuesToSync(): List<MemberAdaptiveValue> {
        val box = boxStore?.boxFor(DBMemberAdaptiveValue::class.java) ?: return emptyList()
        val query = box.query()
            .equal(DBMemberAdaptiveValue_.isSynced, false)
            .and().equal(DBMemberAdaptiveValue_.member, memberId)
            .build()
        val entities = query.find()
        query.close()
        val values = ListMapper(DBMemberAdaptiveValueInverseMapper()).map(entities)
        values.forEach { sentMemberAdaptiveValues[it.objectId] = it.copy() }
        return values
    }

    /**
     * Marks the given rows as sent. A row changed again since it was read for sending keeps its
     * new values and stays waiting to be sent.
     */
    fun onMemberAdaptiveValuesSynchronized(objectIds: List<Long>) {
        val box = boxStore?.boxFor(DBMemberAdaptiveValue::class.java) ?: return
        val inverseMapper = DBMemberAdaptiveValueInverseMapper()
        boxStore?.runInTx {
            val entities = box.get(objectIds).filterNotNull().filter { entity ->
                val sent = sentMemberAdaptiveValues.remove(entity.objectId)
                sent == null || sent == inverseMapper.map(entity)
            }
            entities.forEach { it.isSynced = true }
            box.put(entities)
        }
    }

    /**
     * Replaces the logged member's synced values with those read from the backend. Values still
     * waiting to be sent are kept, and win over the backend's value for the same chapter.
     */
    fun storeMemberAdaptiveValuesFromBackend(values: List<MemberAdaptiveValue>) {
        val box = boxStore?.boxFor(DBMemberAdaptiveValue::class.java) ?: return
        boxStore?.runInTx {
            val query = box.query().equal(DBMemberAdaptiveValue_.member, memberId).build()
            val stored = query.find()
            query.close()
            val pendingChapterIds = stored.filter { !it.isSynced }.mapNotNull { it.chapterCategoryId }.toSet()
            box.remove(stored.filter { it.isSynced })
            val mapper = DBMemberAdaptiveValueMapper()
            val entities = values
                .filter { it.chapterCategoryId !in pendingChapterIds }
                .mapNotNull { value ->
                    mapper.map(value.copy(objectId = 0, isSynced = true, member = memberId))
                }
            box.put(entities)
        }
    }

    fun deleteStoredData() {
        boxStore?.boxFor(DBAdaptiveNextCategory::class.java)?.removeAll()
        boxStore?.boxFor(DBMemberAdaptiveValue::class.java)?.removeAll()
    }
}
