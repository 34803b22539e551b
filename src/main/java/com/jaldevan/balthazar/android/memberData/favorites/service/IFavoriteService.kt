/*
 * Declares what screens use to list, add and remove favorites and to ask whether a Category is
 * marked favorite, on top of the members of IService, IUserDataSynchronizationStepsProvider and
 * IDataProviderWithStorage; getFavoriteList hands back a mutable list.
 */
package com.jaldevan.balthazar.android.memberData.favorites.service

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite

/**
 * The member's favorite chapters.
 */
interface IFavoriteService : IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage {

    fun getFavoriteList(): MutableList<Favorite>

    fun addFavorite(favorite: Favorite?)

    fun removeFavorite(favorite: Favorite?)

    fun isFavorite(category: Category?): Boolean
}
