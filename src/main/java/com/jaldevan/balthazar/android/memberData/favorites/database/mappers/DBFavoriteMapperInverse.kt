package com.jaldevan.balthazar.android.memberData.favorites.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite

/**
 * Builds a stored favorite; member and toSyncType are left for the caller to set.
 */
class DBFavoriteMapperInverse : Mapper<Favorite, DBFavorite> {

    override fun map(model: Favorite?): DBFavorite? {
        return model?.let {
            DBFavorite().apply {
                id = it.id
                contextId = it.contextId
                contentType = it.contentType
            }
        }
    }
}
