/*
 * Runs as a member-data synchronization step that replays pending favorite changes against the
 * server in list order. Each network call starts only from the previous call's success callback.
 * The first error fails the step and leaves that change and every later one pending for a later
 * run. After the last change, the step completes at once or, when getDataAfterPost is set, first
 * fetches the server list into fetchedFavorites, which saveStep writes to the database.
 * isStepWithSave reports true only in that mode.
 */
package com.jaldevan.balthazar.android.memberData.favorites.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.favorites.database.IDBFavoritesManager
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite

import kotlinx.coroutines.CoroutineScope

/**
 * Sends the pending favorite changes one after the other (each pending mark is cleared once the
 * server accepted it), then, when asked, fetches the favorites again; they are stored in saveStep.
 */
class FavoriteSynchronizationStep(listener: SynchronizationStepListener?,
                                  private val networkManager: NetworkManager,
                                  private val dbFavoritesManager: IDBFavoritesManager,
                                  private val getDataAfterPost: Boolean) : BaseSynchronizationStep(listener) {

    /**
     * Null until a fetch succeeds with a list, so saveStep does nothing when no fetch ran or the
     * server returned null.
     */
    private var fetchedFavorites: List<Favorite>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun isStepWithSave(): Boolean {
        return getDataAfterPost
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        sendNext(dbFavoritesManager.favoritesToSynchronize, 0)
    }

    private fun sendNext(items: List<FavoriteToSynchronize>, index: Int) {
        // Recursion ends past the last item: with three pending changes, indexes 0 to 2 are sent
        // and index 3 lands here, while an empty list lands here at once.
        if (index >= items.size) {
            onFavoritesSent()
            return
        }
        val item = items[index]
        if (item.delete) {
            networkManager.removeFavorite(item, object : NetworkCallback<Void> {
                override fun onSuccess(response: Void?) {
                    // The pending mark is cleared only after the server accepted the delete, with
                    // forDeletion true.
                    dbFavoritesManager.removeFavoriteToSynchronize(item.contextId, item.contentType, true)
                    sendNext(items, index + 1)
                }

                override fun onError(error: Error) {
                    // No sendNext here, so the remaining changes wait for a later run.
                    dispatchStepFailed(error)
                }
            })
        } else {
            networkManager.addFavorite(item, object : NetworkCallback<ApiFavorite> {
                override fun onSuccess(response: ApiFavorite?) {
                    // The server's id is saved before the add's mark is cleared; a null response
                    // still clears the mark.
                    response?.let { dbFavoritesManager.updateFavoriteId(it) }
                    dbFavoritesManager.removeFavoriteToSynchronize(item.contextId, item.contentType, false)
                    sendNext(items, index + 1)
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }
            })
        }
    }

    private fun onFavoritesSent() {
        if (!getDataAfterPost) {
            dispatchStepCompleted()
            return
        }
        networkManager.getFavorite(object : NetworkCallback<List<Favorite>> {
            override fun onSuccess(response: List<Favorite>?) {
                // Kept in memory only; the database is written when saveStep runs.
                fetchedFavorites = response
                dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                dispatchStepFailed(error)
            }
        })
    }

    override fun saveStep() {
        fetchedFavorites?.let { dbFavoritesManager.storeFavorites(it) }
    }

    override fun getStepId(): String {
        return "STEP_FAVORITES"
    }
}
