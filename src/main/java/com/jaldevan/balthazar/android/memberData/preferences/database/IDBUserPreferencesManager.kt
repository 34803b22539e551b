/*
 * Defines the storage contract for member preferences and preference boxes: bulk store from
 * config, single or bulk value edits, lookups, and a sync cycle. In that cycle, unsynced
 * preferences are fetched by id and then acknowledged. It also covers box storage, tree loading
 * and a full wipe.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database

import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox

interface IDBUserPreferencesManager {
    fun storePreferences(preferencesFromConfig: List<UserPreference>?, mapProfileMemberPreferencesValuesByName: Map<String, Any?>?)
    fun updatePreferenceValue(preferenceName: String, preferenceValue: Any?)
    fun updatePreferencesValues(newPreferencesValues: Map<String, Any?>)
    fun getPreference(name: String?): UserPreference?
    fun getPreferenceValue(preferenceName: String): Any?
    fun getPreferencesValues(): Map<String, Any>
    /**
     * The returned keys are the ids that onPreferencesSynchronized expects once the upload
     * succeeds.
     */
    fun getPreferencesToSynchronize(): Map<Long, UserPreference>
    fun onPreferencesSynchronized(preferencesSynchronizedIds: Set<Long>)
    fun storePreferenceBoxes(boxes: List<UserPreferenceBox>?)
    fun getPreferencesRootBox(preloadChildren: Boolean): UserPreferenceBox?
    fun getPreferencesBox(name:String?, preloadChildren: Boolean): UserPreferenceBox?
    fun deleteStoredData()
}
