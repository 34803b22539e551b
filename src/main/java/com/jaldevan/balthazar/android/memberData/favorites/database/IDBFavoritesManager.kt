/*
 * Declares the local store of favorites and of changes not yet sent. The synchronization step
 * reads favoritesToSynchronize, clears each pending mark by contextId and contentType once the
 * server accepted that change, and applies through updateFavoriteId the id returned for an add;
 * storeFavorites receives the list fetched afterwards.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database

import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite

/**
 * Local storage of the member's favorites and of the changes still to send.
 */
interface IDBFavoritesManager {

    fun storeFavorites(favoriteList: List<Favorite?>?)

    fun addFavorite(favorite: Favorite?)

    fun isFavorite(contextId: String?, contentType: String?): Boolean

    fun removeFavorite(favorite: Favorite?)

    val favoritesToSynchronize: List<FavoriteToSynchronize>

    fun removeFavoriteToSynchronize(contextId: String?, contentType: String?, forDeletion: Boolean)

    fun updateFavoriteId(apiFavorite: ApiFavorite?)

    fun getFavorites(): List<Favorite>

    fun deleteStoredData()
}
