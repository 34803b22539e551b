/*
 * Keeps the logged-in member's favorites in an ObjectBox store and tracks which ones still have to
 * be synchronized with the server. Each row carries the current member id and a toSyncType mark:
 * null for a synchronized favorite, "ADD" for one added locally, "DELETE" for one removed locally.
 * addFavorite and removeFavorite set these marks, and favoritesToSynchronize lists every marked
 * row. removeFavoriteToSynchronize and updateFavoriteId apply the server's answer. init, normally
 * reached through getInstance, must run first; until then the store is null and every method does
 * nothing or returns an empty result.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite_
import com.jaldevan.balthazar.android.memberData.favorites.database.mappers.DBFavoriteMapper
import com.jaldevan.balthazar.android.memberData.favorites.database.mappers.DBFavoriteMapperInverse
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.BoxStore

import timber.log.Timber

class DBFavoritesManager : IDBFavoritesManager {
    /**
     * Shared store taken from MemberDataObjectBox; null until init runs.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // The shared store is opened only once and then reused by every caller of init.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Falls back to an empty string when init has not run or no member id is available, and every
     * query and write below uses that value as the member.
     */
    private val memberId: String
        get() {
            if (userSessionManager != null) {
                val memberId = userSessionManager!!.getLoggedMemberId()
                if (memberId != null) {
                    return memberId
                }
            }
            return ""
        }

    /**
     * Replaces the current member's rows with favoriteList. Existing rows, including ones still
     * marked ADD or DELETE, are removed first; then each mapped entry is stamped with the member
     * id and inserted. Null results from the mapper are dropped. An exception during mapping or
     * insertion is swallowed, which leaves the member with no stored favorites, since the removal
     * has already run.
     */
    override fun storeFavorites(favoriteList: List<Favorite?>?) {
        val mapper = ListMapper(DBFavoriteMapperInverse())
        val box = boxStore?.boxFor(
                DBFavorite::class.java)
        if (box != null) { //remove from DB all favorites of the current member
            val query = box.query()
                    ?.equal(DBFavorite_.member, memberId)
                    ?.build()
            if (query != null) {
                query.remove()
                query.close()
            }
        }
        try {
            val dbList = mapper.map(favoriteList).filterNotNull()
            for (dbFavorite in dbList) {
                dbFavorite.member = memberId
            }
            if (box != null) {
                box.put(dbList)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Stores the favorite as a pending addition; nothing is stored when the mapper returns null.
     */
    override fun addFavorite(favorite: Favorite?) {
        if (favorite == null) {
            return
        }
        val box = boxStore?.boxFor<DBFavorite>(
                DBFavorite::class.java)
        val dbFavorite = DBFavoriteMapperInverse().map(favorite)
        if (dbFavorite != null) {
            dbFavorite.member = memberId
            // The ADD mark makes favoritesToSynchronize send this row, and it stays visible to
            // isFavorite and getFavorites before the server confirms it.
            dbFavorite.toSyncType = "ADD"
            if (box != null) {
                box.put(dbFavorite)
            }
        }
    }

    /**
     * True when a row matches type, context and member with toSyncType "ADD" or null. A row marked
     * DELETE fails both of those conditions, so a favorite removed locally is no longer counted.
     */
    override fun isFavorite(contextId: String?, contentType: String?): Boolean {
        val box = boxStore?.boxFor<DBFavorite>(
                DBFavorite::class.java)
        if (box != null) {
            val query = box.query()
                    ?.equal(DBFavorite_.contentType, contentType)?.and()
                    ?.equal(DBFavorite_.contextId, contextId)
                    ?.equal(DBFavorite_.member, memberId)
                    ?.equal(DBFavorite_.toSyncType, "ADD")?.or()
                    ?.isNull(DBFavorite_.toSyncType)
                    ?.build()
            val itemDB = query?.findFirst()
            query?.close()
            return itemDB != null
        }
        return false
    }

    /**
     * Marks instead of deleting, so the row survives until favoritesToSynchronize reports it.
     * Every matching duplicate is marked, and when nothing matches, nothing changes.
     */
    override fun removeFavorite(favorite: Favorite?) {
        if (favorite == null) {
            return
        }
        val box = boxStore?.boxFor<DBFavorite>(
                DBFavorite::class.java)
        if (box != null) {
            val query = box.query()
                    ?.equal(DBFavorite_.contentType, favorite.contentType)
                    ?.equal(DBFavorite_.contextId, favorite.contextId)
                    ?.equal(DBFavorite_.member, memberId)
                    ?.build()
            val itemsToRemove = query?.find() ?: emptyList()
            query?.close()
            if (itemsToRemove.isNotEmpty()) {
                for (itemToRemove in itemsToRemove) {
                    itemToRemove.toSyncType = "DELETE"
                }
                box.put(itemsToRemove)
            }
        }
    }

    /**
     * Lists every row of the current member with a non-null mark. The last constructor argument is
     * true only for "DELETE", so "ADD" or any other value becomes false. An empty list is returned
     * when the store is missing or nothing is pending.
     */
    override val favoritesToSynchronize: List<FavoriteToSynchronize>
        get() {
            val box = boxStore?.boxFor<DBFavorite>(
                    DBFavorite::class.java)
            if (box != null) {
                val query = box.query()
                        ?.notNull(DBFavorite_.toSyncType)?.and()
                        ?.equal(DBFavorite_.member, memberId)
                        ?.build()
                if (query != null) {
                    val list = query.find()
                    query.close()
                    if (!list.isEmpty()) {
                        val returnList: MutableList<FavoriteToSynchronize> = ArrayList(list.size)
                        for (dbData in list) {
                            returnList.add(FavoriteToSynchronize(
                                    dbData.id,
                                    dbData.contentType,
                                    dbData.contextId,
                                    "DELETE" == dbData.toSyncType))
                        }
                        return returnList.toMutableList()
                    }
                }
            }
            return emptyList()
        }

    /**
     * Applies the server's result. With forDeletion, every row for that type, context and member
     * is deleted outright; otherwise the matching rows stay but lose their mark, and
     * favoritesToSynchronize stops listing them.
     */
    override fun removeFavoriteToSynchronize(contextId: String?, contentType: String?, forDeletion: Boolean) {
        val box = boxStore?.boxFor<DBFavorite>(
                DBFavorite::class.java)
        if (box != null) {
            val query = box.query()
                    ?.equal(DBFavorite_.contentType, contentType)?.and()
                    ?.equal(DBFavorite_.contextId, contextId)?.and()
                    ?.equal(DBFavorite_.member, memberId)
                    ?.build()
            if (query != null) {
                if (forDeletion) {
                    query.remove()
                } else {
                    val list = query.find()
                    if (!list.isEmpty()) {
                        for (dbData in list) {
                            dbData.toSyncType = null
                        }
                        box.put(list)
                    }
                }
                query.close()
            }
        }
    }

    /**
     * Copies the server id onto the first matching row of the current member. The toSyncType mark
     * is left unchanged, and exceptions are swallowed.
     */
    override fun updateFavoriteId(apiFavorite: ApiFavorite?) {
        if (apiFavorite == null) {
            return
        }
        try {
            val box = boxStore?.boxFor<DBFavorite>(
                    DBFavorite::class.java)
            if (box != null) {
                val query = box.query()
                        ?.equal(DBFavorite_.contentType, apiFavorite.contentType)?.and()
                        ?.equal(DBFavorite_.contextId, apiFavorite.contextId)?.and()
                        ?.equal(DBFavorite_.member, memberId)
                        ?.build()
                val itemDB = query?.findFirst()
                query?.close()
                if (itemDB != null) {
                    itemDB.id = apiFavorite.id
                    box.put(itemDB)
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Maps the member's rows back to Favorite, leaving out rows marked DELETE and any row the
     * mapper turns into null.
     */
    override fun getFavorites(): List<Favorite> {
        val box = boxStore?.boxFor<DBFavorite>(DBFavorite::class.java)
        if (box != null) {
            val query = box.query()
                    ?.equal(DBFavorite_.member, memberId)
                    ?.equal(DBFavorite_.toSyncType, "ADD")?.or()
                    ?.isNull(DBFavorite_.toSyncType)
                    ?.build()
            if (query != null) {
                val list = query.find()
                query.close()
                if (list.isNotEmpty()) {
                    val favoriteMapper = DBFavoriteMapper()
                    val returnList: MutableList<Favorite> = ArrayList()
                    for (dbData in list) {
                        favoriteMapper.map(dbData)?.let {
                            returnList.add(it)
                        }
                    }
                    return returnList.toMutableList()
                }
            }
        }
        return emptyList()
    }

    /**
     * Unlike the other methods, this clears the rows of every member, not only the logged-in one.
     * It runs as an asynchronous transaction with no callback, so rows may still exist right after
     * the call returns, and the catch only sees exceptions thrown while submitting it.
     */
    override fun deleteStoredData() {
        try {
            boxStore?.callInTxAsync({
                val box = boxStore?.boxFor(
                        DBFavorite::class.java)
                box?.removeAll()
            }, null)
        } catch (ex: Exception) {
            Timber.e("Error deleting all content")
        }
    }

    companion object {
        @Volatile
        private var sInstance: DBFavoritesManager? = null
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBFavoritesManager {
            var instance = sInstance
            if (instance == null) {
                instance = DBFavoritesManager()
                instance.init(context.applicationContext, userSessionManager)
                sInstance = instance
            }
            return instance
        }
    }
}
