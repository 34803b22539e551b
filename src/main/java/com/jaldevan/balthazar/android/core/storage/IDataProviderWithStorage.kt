package com.jaldevan.balthazar.android.core.storage

/**
 * A service that keeps data on the device; the data modules call deleteStoredData when their
 * storage is cleared.
 */
interface IDataProviderWithStorage {

    fun deleteStoredData()
}
