/*
 * Either reuses the media list already stored for the adaptive book or requests it, and both paths
 * end in onMediaListReady, which hands fullMediasList to the base class download. fullMediasList
 * is shared state: it is filled in startStep and written back by saveStep, so what is saved is
 * whichever list the step worked from.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import kotlinx.coroutines.CoroutineScope

/**
 * Syncs the adaptive content medias list, then downloads their files. As for a library book, the
 * stored list is used when the mode does not fetch the list first, and is fetched when none is
 * stored.
 */
class MediaAdaptiveSynchronizationStep(synchronizationStepListener: SynchronizationStepListener?,
                                       networkManager: NetworkManager,
                                       storageManager: IContentManager,
                                       private val adaptiveLibraryBookForStorage: String?,
                                       mode: Int) : BaseMediaSynchronizationStep(synchronizationStepListener, networkManager, storageManager, null, mode) {

    override fun getStepId(): String = "STEP_MEDIAS_ADAPTIVE"

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (!fetchMediasListFirst) {
            fullMediasList = storageManager.getMediasList(adaptiveLibraryBookForStorage).toMutableList()
        }
        // When fetchMediasListFirst is set the list is not loaded here, so the request runs
        // whenever fullMediasList is empty at this point, and in the stored mode also when nothing
        // is stored.
        if (fullMediasList.isEmpty()) {
            initStepDebugInfo(adaptiveLibraryBookForStorage)
            networkManager.getMediaListForLibraryBook(object : NetworkCallback<List<Media>> {
                override fun onSuccess(response: List<Media>?) {
                    // A null response becomes an empty list and null entries are dropped; an empty
                    // result still goes on to the download step rather than failing.
                    fullMediasList = response?.filterNotNull()?.toMutableList() ?: mutableListOf()
                    onMediaListReady()
                }

                override fun onError(error: Error) {
                    // On failure fullMediasList stays empty.
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            }, null, false, true)
        } else {
            onMediaListReady()
        }
    }

    private fun onMediaListReady() {
        // Adaptive content is not the member's current school year content.
        filterForceSyncAndLaunchDownload(false, true, adaptiveLibraryBookForStorage, null)
    }

    override fun saveStep() {
        // Stored without a MediaSource, unlike the exercise medias, which are stored with
        // MediaSource.EXERCISES.
        storageManager.storeMediaList(fullMediasList, adaptiveLibraryBookForStorage)
    }
}
