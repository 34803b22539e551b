package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseMediaSynchronizationStep
import kotlinx.coroutines.CoroutineScope

/**
 * Downloads the files of the adaptive exercise medias. The list is the one stored by
 * ExerciseAdaptiveSynchronizationStep (there is no request for it); the mode decides, in the base
 * class, whether only the medias marked forceSync are downloaded.
 */
class MediaExercisesAdaptiveSynchronizationStep(synchronizationStepListener: SynchronizationStepListener?,
                                                networkManager: NetworkManager,
                                                storageManager: IContentManager,
                                                private val adaptiveLibraryBookForStorage: String?,
                                                mode: Int) : BaseMediaSynchronizationStep(synchronizationStepListener, networkManager, storageManager, null, mode) {

    override fun getStepId(): String = "STEP_MEDIAS_EXERCISES_ADAPTIVE"

    override fun startStep(coroutineScope: CoroutineScope?) {
        fullMediasList = storageManager.getMediasListForSource(adaptiveLibraryBookForStorage, MediaSource.EXERCISES).toMutableList()
        // Adaptive content is not the member's current school year content.
        filterForceSyncAndLaunchDownload(false, true, adaptiveLibraryBookForStorage, null)
    }

    override fun saveStep() {
        // Medias info is not stored in DB by this step
    }
}
