/*
 * Downloads media that belong to no specific content book. startStep uses fullMediasList as the
 * base class prepared it when fetchMediasListFirst is set. Otherwise it loads the stored list
 * under appIdToUseForAssociationMedias, or under "allExceptContent" when that id is null. An empty
 * list triggers a network fetch, and both routes end in onMediaListReady, which hands the list to
 * the base class download. saveStep writes fullMediasList back under the same key that startStep
 * reads, so a later run finds it locally.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Synchronization step to execute for media files sync
 */

class MediaAllExceptContentSynchronizationStep(listener: SynchronizationStepListener?,
                                               networkManager: NetworkManager,
                                               storageManager: IContentManager,
                                               nomadPlusManager: INomadPlusManager,
                                               private val appIdToUseForAssociationMedias  : String?,
                                               mode: Int) : BaseMediaSynchronizationStep(listener, networkManager, storageManager, nomadPlusManager, mode) {

    companion object {

        private val LOG_TAG = MediaAllExceptContentSynchronizationStep::class.java.simpleName

        /**
         * This value is the storage key whenever appIdToUseForAssociationMedias is null. It is
         * always the debug id for the network fetch.
         */
        private const val FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT = "allExceptContent"
    }

    override fun getStepId(): String = "STEP_MEDIAS_ALL_EXCEPT_CONTENT"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEDIA_ALL_EXCEPT_CONTENT

    override fun startStep(coroutineScope: CoroutineScope?) {

        log(LOG_TAG, "startStep")

        // When fetchMediasListFirst is true, the local read is skipped and whatever fullMediasList
        // already holds is used.
        if(!fetchMediasListFirst) {
            fullMediasList = storageManager.getMediasList(appIdToUseForAssociationMedias ?: FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT).toMutableList()
        }

        // An empty list from either source leads to the server request, so the download only
        // starts once a list has been tried remotely.
        if(fullMediasList.isEmpty()) {
            // No medias stored locally, try to fetch from distant server
            fetchMediaListForAllExceptContent()
        }
        else {
            onMediaListReady()
        }
    }

    /**
     * Fetch medias list of medias for libraryBookId = 'allExceptContent', then hand it to onMediaListReady()
     */
    private fun fetchMediaListForAllExceptContent() {

        // The debug info always uses the constant, even when an app id was given for storage.
        initStepDebugInfo(FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT)

        networkManager.getMediaListForAllExceptContent(object : NetworkCallback<List<Media>?> {
            override fun onResponseTimeAvailable(responseTime: Long) {
                this@MediaAllExceptContentSynchronizationStep.onStepCallResponseReceived(responseTime)
            }

            override fun onSuccess(response: List<Media>?) {
                // A null response becomes an empty list, and null entries are dropped. For
                // example, [m1, null, m2] keeps 2 items. The download is launched even when the
                // result is empty.
                fullMediasList = response?.filterNotNull()?.toMutableList() ?: mutableListOf()

                Timber.i("Medias list for $FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT =  ${fullMediasList.size}")

                // download medias
                onMediaListReady()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }
        })
    }

    private fun onMediaListReady() {
        // The first argument is fixed to false here, whereas the exercises media step computes it
        // as fetchProductsListFirst.
        filterForceSyncAndLaunchDownload(false, true, null, null)
    }

    override fun saveStep() {
        storageManager.storeMediaList(fullMediasList, appIdToUseForAssociationMedias ?: FAKE_LIBRARY_BOOK_ID_ALL_EXCEPT_CONTENT)
    }
}
