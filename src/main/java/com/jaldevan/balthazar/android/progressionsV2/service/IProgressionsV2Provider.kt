package com.jaldevan.balthazar.android.progressionsV2.service

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

/**
 * A local store of V2 progressions, registered with ProgressionsV2Service: it receives the
 * progressions fetched from the backend and hands over the ones to send, keyed by local id.
 */
interface IProgressionsV2Provider {

    fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>)

    fun getProgressionsToSync(): Map<Long, ProgressionV2?>

    fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>)

    fun deleteProgressions()
}
