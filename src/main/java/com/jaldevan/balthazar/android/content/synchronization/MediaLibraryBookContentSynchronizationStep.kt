/*
 * Syncs the media list of one library book. startStep loads the stored list for the book unless
 * the base class flag fetchMediasListFirst is set, fetches from the network only while
 * fullMediasList is still empty, and then hands over to the base class's filtering and download
 * routine. saveStep writes fullMediasList back under the book id, so it must run after the list
 * has been filled.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class MediaLibraryBookContentSynchronizationStep(listener: SynchronizationStepListener?,
                                                 networkManager: NetworkManager,
                                                 storageManager: IContentManager,
                                                 nomadPlusManager: INomadPlusManager,
                                                 private var userSynchroContent: UserSynchroContent,
                                                 mode: Int)
    : BaseMediaSynchronizationStep(listener, networkManager, storageManager, nomadPlusManager, mode) {

    companion object {
        private val LOG_TAG = MediaLibraryBookContentSynchronizationStep::class.java.simpleName
    }

    /**
     * Read once at construction; it forms the step id and is passed to the download routine, while
     * saveStep reads the id straight from userSynchroContent.
     */
    private var libraryBookId: String? = userSynchroContent.libraryBookId

    override fun getStepId(): String {
        // One id per book, for example "STEP_MEDIAS_42"; a null id gives "STEP_MEDIAS_null".
        return "STEP_MEDIAS_$libraryBookId"
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        log(LOG_TAG, "startStep")

        if (!fetchMediasListFirst) {
            // When fetchMediasListFirst is set, this load is skipped and fullMediasList is used as
            // it already stands.
            fullMediasList = storageManager.getMediasList(libraryBookId).toMutableList()
        }

        // Fetch remote list of medias for content only if no local one
        if (fullMediasList.isEmpty()) {
            fetchMediaListForLibraryBook(userSynchroContent)
        } else {
            // Now doing filtered sync to download files
            onMediaListReady(userSynchroContent)
        }
    }

    private fun fetchMediaListForLibraryBook(userSynchroContent: UserSynchroContent) {
        initStepDebugInfo(libraryBookId)
        networkManager.getMediaListForLibraryBook(object : NetworkCallback<List<Media>?> {
            override fun onSuccess(response: List<Media>?) {
                // A null response becomes an empty list and null entries are dropped, so the size
                // logged below counts only real medias.
                fullMediasList = response?.filterNotNull()?.toMutableList() ?: mutableListOf()
                Timber.i("Medias list for Library Book ${userSynchroContent.name} :  ${fullMediasList.size}")
                onMediaListReady(this@MediaLibraryBookContentSynchronizationStep.userSynchroContent)
            }

            override fun onError(error: Error) {
                // The step ends here with the network error, and no download is started.
                dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                onStepCallResponseReceived(responseTime)
            }

        }, userSynchroContent.libraryBookId,
                userSynchroContent.applySegmentation,
                false)
    }

    private fun onMediaListReady(userSynchroContent: UserSynchroContent) {
        // The first flag is true only for MAIN_CONTENT items, and the second is always true.
        filterForceSyncAndLaunchDownload(UserSynchroContentType.MAIN_CONTENT == this.userSynchroContent.type, true, this.libraryBookId, userSynchroContent.unlockedByProductId)
    }

    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        // Stores whatever the list holds at save time, which is an empty list if the server
        // returned null.
        storageManager.storeMediaList(fullMediasList, userSynchroContent.libraryBookId)
    }

}
