/*
 * Keeps DataStorage data in the Preferences DataStore named memberDataStorage. The search history
 * is written as one joined string and split back on read, and reset clears every key of that
 * store.
 */
package com.jaldevan.balthazar.android.core.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

/**
 * The preferencesDataStore delegate keeps a single DataStore per file name in the process, which
 * the library requires.
 */
private val Context.memberDataStore: DataStore<Preferences> by preferencesDataStore(name = "memberDataStorage")

/**
 * DataStorage in a Preferences DataStore. The search history is one string, its queries joined
 * by a separator that a typed query cannot hold.
 */
class DataStorageImpl(context: Context) : DataStorage {

    // Going through applicationContext means the store is reached the same way whatever Context
    // the constructor gets.
    private val dataStore: DataStore<Preferences> = context.applicationContext.memberDataStore

    override suspend fun getSearchHistory(): List<String> {
        val raw = dataStore.data.first()[KEY_SEARCH_HISTORY] ?: return emptyList()
        // Empty pieces are dropped, so a stored "" reads back as an empty list. An empty query in
        // a saved list does not come back.
        return raw.split(SEPARATOR).filter { it.isNotEmpty() }
    }

    override suspend fun setSearchHistory(queries: List<String>) {
        // An empty list is stored as "", which getSearchHistory turns back into an empty list.
        dataStore.edit { preferences ->
            preferences[KEY_SEARCH_HISTORY] = queries.joinToString(SEPARATOR)
        }
    }

    override suspend fun resetDataStorage() {
        // Clears every key in this store, not only the search history.
        dataStore.edit { preferences -> preferences.clear() }
    }

    companion object {
        private const val SEPARATOR = "\u001F"
        private val KEY_SEARCH_HISTORY = stringPreferencesKey("searchHistory")
    }
}
