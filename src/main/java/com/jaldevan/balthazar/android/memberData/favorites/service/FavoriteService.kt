/*
 * Gives the app one shared favorites service. Reads and writes go to a DBFavoritesManager that is
 * created lazily for the user session. Each add or remove is followed by a
 * FavoriteSynchronizationStep started with no listener. Listing and lookup consider only chapter
 * favorites. When favorites are enabled for the app, the same step type is also added to a
 * caller's synchronization list, so it runs in that list's order with the caller's listener.
 */
package com.jaldevan.balthazar.android.memberData.favorites.service

import android.content.Context
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.favorites.database.DBFavoritesManager
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.synchronization.FavoriteSynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class FavoriteService private constructor(private val appContext: Context,
                                          private val userSessionManager: UserSessionManager,
                                          private val networkManager: NetworkManager,
                                          private val isFavoritesEnabledForApp: Boolean) : IFavoriteService {

    /**
     * The database manager is not created until the first data access, and that instance is then
     * reused.
     */
    private val dbFavoritesManager by lazy {
        DBFavoritesManager.getInstance(appContext, userSessionManager)
    }

    override fun deleteStoredData() {
        dbFavoritesManager.deleteStoredData()
    }

    override fun getFavoriteList(): MutableList<Favorite> {
        val allFavorites = dbFavoritesManager.getFavorites()
        // Favorites of any other contentType are dropped. The result is a new list, so changing it
        // does not change stored data.
        return allFavorites.filter { it.contentType == Favorite.CONTENT_TYPE_CHAPTER }.toMutableList()
    }

    override fun addFavorite(favorite: Favorite?) {
        // A null favorite does nothing: nothing is stored and no sync starts. The same holds in
        // removeFavorite.
        if (favorite != null) {
            dbFavoritesManager.addFavorite(favorite)
            sendFavorites()
        }
    }

    override fun removeFavorite(favorite: Favorite?) {
        if (favorite != null) {
            dbFavoritesManager.removeFavorite(favorite)
            sendFavorites()
        }
    }

    override fun isFavorite(category: Category?): Boolean {
        // A null category or category id returns false without querying the database.
        if (category != null && category.id != null) {
            return dbFavoritesManager.isFavorite(category.id!!, Favorite.CONTENT_TYPE_CHAPTER)
        }
        return false
    }

    private fun sendFavorites() {
        // The step gets no listener and getDataAfterPost is false, so nothing is notified when it
        // finishes.
        FavoriteSynchronizationStep(null, networkManager, dbFavoritesManager, false).startStep(null)
    }

    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        // If the list is null or favorites are disabled, the list is left as it is.
        if (synchroStepList != null && isFavoritesEnabledForApp) {
            synchroStepList.add(FavoriteSynchronizationStep(listener, networkManager, dbFavoritesManager, getDataAfterPost))
        }
    }

    companion object {

        private var sInstance: FavoriteService? = null

        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        networkManager: NetworkManager,
                        isFavoritesEnabledForApp: Boolean): FavoriteService {
            // Only the first call's arguments are used, including isFavoritesEnabledForApp. Later
            // calls return the same instance and ignore what they pass.
            if (sInstance == null) {
                sInstance = FavoriteService(context.applicationContext, userSessionManager, networkManager, isFavoritesEnabledForApp)
            }
            return sInstance!!
        }
    }
}
