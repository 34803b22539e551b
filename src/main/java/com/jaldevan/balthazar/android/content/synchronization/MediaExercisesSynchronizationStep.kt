/*
 * Downloads the media attached to one library book's exercises. startStep reads the stored
 * exercise-source media for the book unless fetchMediasListFirst is set, and never fetches the
 * list from the network itself. onMediaListReady then passes the book id and the unlocking product
 * id to the base class download. No getType override is present, so the step's type comes from the
 * base class, and saveStep stores nothing.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import kotlinx.coroutines.CoroutineScope

/**
 * Synchronization step to execute for exercises media files sync
 */

class MediaExercisesSynchronizationStep(listener: SynchronizationStepListener?,
                                        networkManager: NetworkManager,
                                        storageManager: IContentManager,
                                        nomadPlusManager: INomadPlusManager,
                                        private val userSynchroContent : UserSynchroContent,
                                        mode: Int) : BaseMediaSynchronizationStep(listener, networkManager, storageManager, nomadPlusManager, mode) {

    private val libraryBookId  = userSynchroContent.libraryBookId

    override fun getStepId(): String = "STEP_MEDIAS_EXERCISES_$libraryBookId"

    override fun startStep(coroutineScope: CoroutineScope?) {

        // This reads the list that ExercisesSynchronizationStep.saveStep stored under the same
        // book id with MediaSource.EXERCISES. That save must therefore have run for the list to be
        // non-empty.
        if(!fetchMediasListFirst) {
            // read the exercises medias list stored locally
            fullMediasList = storageManager.getMediasListForSource(libraryBookId, MediaSource.EXERCISES).toMutableList()
        }

        onMediaListReady(userSynchroContent)
    }

    /**
     * The parameter shadows the field. The type check reads the field, while unlockedByProductId
     * comes from the parameter, which is the same object as passed from startStep.
     */
    private fun onMediaListReady(userSynchroContent: UserSynchroContent) {

        // The flag is true only for MAIN_CONTENT syncs. Every other content type downloads without
        // fetching products first.
        val fetchProductsListFirst = (UserSynchroContentType.MAIN_CONTENT == this.userSynchroContent.type)

        filterForceSyncAndLaunchDownload(fetchProductsListFirst, true, libraryBookId, userSynchroContent.unlockedByProductId)
    }

    override fun saveStep() {
        // Medias info is not stored in DB by this step
    }
}
