package com.jaldevan.balthazar.android.core.datastore

/**
 * Small member data kept on the device (search history...).
 */
interface DataStorage {

    /**
     * Latest queries first.
     */
    suspend fun getSearchHistory(): List<String>

    suspend fun setSearchHistory(queries: List<String>)

    /**
     * Deletes everything stored here, on logout.
     */
    suspend fun resetDataStorage()
}
