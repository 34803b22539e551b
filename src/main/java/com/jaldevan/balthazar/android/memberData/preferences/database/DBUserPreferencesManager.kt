/*
 * Keeps user preferences and preference boxes in the shared member-data ObjectBox store.
 * Preference rows are scoped to the logged-in member and matched by name. storePreferences
 * replaces the member's rows with copies marked synced. Local edits mark rows unsynced, so
 * getPreferencesToSynchronize can collect them and onPreferencesSynchronized can mark them synced
 * again. Boxes are not scoped to a member and are loaded as a tree by resolving each child id.
 * init must run before any other call, which getInstance does; before that, every method does
 * nothing or returns null or empty.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreference
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox_
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreference_
import com.jaldevan.balthazar.android.memberData.preferences.database.mappers.DBPreferenceBoxInverseMapper
import com.jaldevan.balthazar.android.memberData.preferences.database.mappers.DBPreferenceBoxMapper
import com.jaldevan.balthazar.android.memberData.preferences.database.mappers.DBPreferenceInverseMapper
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceItem
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.Box
import io.objectbox.BoxStore

import timber.log.Timber

class DBUserPreferencesManager : IDBUserPreferencesManager {

    companion object {
        /**
         * Written inside the synchronized getInstance, so only one instance is built. Later calls
         * ignore their arguments and return the first instance with its first session manager.
         */
        @Volatile
        private var sInstance: DBUserPreferencesManager? = null

        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBUserPreferencesManager {
            return sInstance ?: run {
                val instance = DBUserPreferencesManager()
                // The application context is passed so the singleton does not keep a shorter-lived
                // context alive.
                instance.init(context.applicationContext, userSessionManager)
                sInstance = instance
                instance
            }
        }

    }

    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // The shared store is initialised here only the first time; after that it is reused as is.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    private fun getMemberId(): String {
        // With no session manager or no logged-in member, an empty id is used for both reads and
        // writes.
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    private fun getBox(): Box<DBUserPreference>? {
        return boxStore?.boxFor(DBUserPreference::class.java)
    }

    /**
     * Replaces every row of the current member with rows built from the config list.
     */
    override fun storePreferences(preferencesFromConfig: List<UserPreference>?, mapProfileMemberPreferencesValuesByName: Map<String, Any?>?) {
        val preferencesBox = this.getBox()
        if (preferencesBox != null) {
            // The fallback values must be read before the remove below, or the member's own stored
            // values would already be gone. Example: stored theme=dark, config theme with a null
            // value, and a null map give a new row with theme=dark.
            val mapProfilePreferencesValues = mapProfileMemberPreferencesValuesByName ?: getPreferencesValues()
            //Remove old preferences
            preferencesBox.query().equal(DBUserPreference_.member, getMemberId()).build().apply {
                remove()
                close()
            }
            //Store new one from config
            val dbPreferences = preferencesFromConfig?.map { preference ->
                DBUserPreference().apply {
                    this.name = preference.name
                    this.title = preference.title
                    this.description = preference.descriptionHTML
                    this.type = preference.type
                    this.isLocked = preference.isLocked
                    this.member = getMemberId()
                    // A value present in the config wins; the profile or stored value only fills a
                    // null.
                    this.value = preference.value ?: mapProfilePreferencesValues[preference.name]
                    // Marked synced, so getPreferencesToSynchronize skips these rows until
                    // updatePreferenceValue changes them.
                    this.isSynced = true
                }
            } ?: emptyList<DBUserPreference>()
            preferencesBox.put(dbPreferences)
        }
    }

    /**
     * Upserts by member and name and always leaves the row unsynced. A new row gets only member,
     * name and value; its other fields keep the entity defaults.
     */
    override fun updatePreferenceValue(preferenceName: String, preferenceValue: Any?) {
        val preferencesBox = this.getBox()
        if (preferencesBox != null) {
            var dbPreference = preferencesBox.query()
                    .equal(DBUserPreference_.member, getMemberId())
                    .equal(DBUserPreference_.name, preferenceName).build().run {
                        // If duplicate rows exist for the same name, only the first one found is
                        // updated.
                        val found = this.findFirst()
                        this.close()
                        found
                    }
            if (dbPreference == null) {
                dbPreference = DBUserPreference()
                dbPreference.member = getMemberId()
                dbPreference.name = preferenceName
                dbPreference.value = preferenceValue
                dbPreference.isSynced = false
            } else {
                dbPreference.value = preferenceValue
                dbPreference.isSynced = false
            }
            preferencesBox.put(dbPreference)
        }
    }

    /**
     * Each entry runs its own query and put; the entries are not grouped in one transaction.
     */
    override fun updatePreferencesValues(newPreferencesValues: Map<String, Any?>) {
        newPreferencesValues.entries.forEach { entry ->
            updatePreferenceValue(entry.key, entry.value)
        }
    }

    override fun getPreference(name: String?): UserPreference? {
        val preferencesBox = this.getBox()
        return preferencesBox?.let {
            val dbPreference = it.query()
                    .equal(DBUserPreference_.member, getMemberId())
                    .equal(DBUserPreference_.name, name)
                    .build().run {
                        val foundPreference = this.findFirst()
                        this.close()
                        foundPreference
                    }
            // The mapper receives the row found, which is null when no row matches.
            DBPreferenceInverseMapper().map(dbPreference)
        }
    }

    /**
     * Returns null both when there is no row and when the row's value is null.
     */
    override fun getPreferenceValue(preferenceName: String): Any? {
        val preferencesBox = this.getBox()
        if (preferencesBox != null) {
            val dbPreference = preferencesBox.query()
                    .equal(DBUserPreference_.member, getMemberId())
                    .equal(DBUserPreference_.name, preferenceName)
                    .build().run {
                        val found = this.findFirst()
                        this.close()
                        found
                    }
            return dbPreference?.value
        }

        return null
    }

    /**
     * Rows with a null value are left out. If two rows share a name, the later one in the result
     * overwrites the earlier. Example: rows (a,1) and (b,null) give {a=1}.
     */
    override fun getPreferencesValues(): Map<String, Any> {
        val preferencesBox = this.getBox()
        if (preferencesBox != null) {
            val dbPreferences = preferencesBox.query()
                    .equal(DBUserPreference_.member, getMemberId())
                    .notNull(DBUserPreference_.name)
                    .build().run {
                        val preferencesFound = this.find()
                        this.close()
                        preferencesFound
                    }
            // The empty-name fallback only satisfies the type, since the query already excludes
            // null names.
            return dbPreferences.mapNotNull { preference -> preference.value?.let { (preference.name ?: "") to it } }.toMap()
        }

        return emptyMap()
    }

    /**
     * Keyed by objectId so the caller can pass those ids back to onPreferencesSynchronized after
     * upload.
     */
    override fun getPreferencesToSynchronize(): Map<Long, UserPreference> {
        val preferencesBox = this.getBox()
        if (preferencesBox != null) {
            val dbPreferences = preferencesBox.query()
                    .equal(DBUserPreference_.member, getMemberId())
                    .notNull(DBUserPreference_.name)
                    .equal(DBUserPreference_.isSynced, false)
                    .build().run {
                        val preferencesFound = this.find()
                        this.close()
                        preferencesFound
                    }
            return dbPreferences.mapNotNull { dbPreference ->
                val userPreference = UserPreference(dbPreference.name ?: "", "", "", "", dbPreference.isLocked, dbPreference.value)
                dbPreference.objectId to userPreference
            }.toMap()
        }

        return emptyMap()
    }

    /**
     * The id set is also filtered by the current member, so ids of other members or unknown ids
     * are ignored.
     */
    override fun onPreferencesSynchronized(preferencesSynchronizedIds: Set<Long>) {
        val preferencesBox = this.getBox()
        if (preferencesBox != null) {
            val dbPreferencesToUpdate = preferencesBox.query()
                    .equal(DBUserPreference_.member, getMemberId())
                    .`in`(DBUserPreference_.objectId, preferencesSynchronizedIds.toLongArray())
                    .build().run {
                        val preferencesFound = this.find()
                        this.close()
                        preferencesFound
                    }
            dbPreferencesToUpdate.forEach { dbPreference ->
                dbPreference.isSynced = true
            }
            // Writes back all matched rows in one put after setting isSynced to true.
            preferencesBox.put(dbPreferencesToUpdate)
        }
    }

    /**
     * Removes every stored box for all members, then inserts the mapped list. A null or empty list
     * leaves the table empty.
     */
    override fun storePreferenceBoxes(boxes: List<UserPreferenceBox>?) {
        val box = this.boxStore?.boxFor(DBUserPreferenceBox::class.java)
        if (box != null) {
            //Delete before reinsert
            box.query().build().apply {
                remove()
                close()
            }
            //Reinsert boxes
            if (!boxes.isNullOrEmpty()) {
                box.put(ListMapper(DBPreferenceBoxMapper()).map(boxes))
            }
        }
    }

    override fun getPreferencesRootBox(preloadChildren: Boolean): UserPreferenceBox? {
        // The root box is the box stored under the name "root".
        return getPreferencesBox("root", preloadChildren)
    }

    override fun getPreferencesBox(name: String?, preloadChildren: Boolean): UserPreferenceBox? {
        // An empty or null name returns null before any query runs.
        if (TextUtils.isEmpty(name)) {
            return null
        }

        val box = this.boxStore?.boxFor(DBUserPreferenceBox::class.java)
        return if (box != null) {
            val dbBox = box.query()?.let {
                it.equal(DBUserPreferenceBox_.name, name!!)?.build()?.let { query ->
                    val boxFound = query.findFirst()
                    query.close()
                    boxFound
                }
            }
            doLoadBox(dbBox, preloadChildren)
        } else {
            null
        }
    }

    /**
     * Maps a stored box to the model. When preloadChildren is set, it rebuilds children in
     * childList order. Preference children are looked up per member through getPreference, and box
     * children load recursively through getPreferencesBox. Missing children and other child types
     * are dropped. Example: childList [pref a, box b, pref x] with x not stored gives children [a,
     * b].
     */
    private fun doLoadBox(dbBox: DBUserPreferenceBox?, preloadChildren: Boolean): UserPreferenceBox? {
        return if (dbBox != null) {
            val box = DBPreferenceBoxInverseMapper().map(dbBox)
            if (preloadChildren) {
                // children is replaced only when preloading; otherwise it keeps whatever the
                // mapper set.
                box?.children = arrayListOf<UserPreferenceItem>().apply {
                    box?.childList?.forEach { child ->
                        if (ContentChildType.PREFERENCE == child.type) {
                            val preference = getPreference(child.id)
                            preference?.let { add(it) }
                        } else if (ContentChildType.PREFERENCE_BOX == child.type) {
                            val childBox = getPreferencesBox(child.id, preloadChildren = preloadChildren)
                            childBox?.let { add(it) }
                        }
                    }
                }
            }
            box
        } else {
            null
        }
    }

    override fun deleteStoredData() {
        try {
            // Runs asynchronously, so this returns before the deletion finishes. It clears
            // preferences of all members and all boxes in one transaction.
            this.boxStore?.callInTxAsync({
                this.getBox()?.removeAll()
                this.boxStore?.boxFor(DBUserPreferenceBox::class.java)?.run {
                    this.removeAll()
                }
            }, null)
        } catch (e: Exception) {
            // With a null callback, errors raised inside the async transaction do not reach this
            // catch; only errors raised while submitting it do.
            Timber.e("Error deleting all content")
        }
    }
}
