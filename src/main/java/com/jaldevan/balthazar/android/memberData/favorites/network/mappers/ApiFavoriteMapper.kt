/*
 * Turns a server favorite into the app's Favorite by passing id, contextId and contentType to its
 * constructor in that order; a null input maps to null.
 */
package com.jaldevan.balthazar.android.memberData.favorites.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite

class ApiFavoriteMapper : Mapper<ApiFavorite, Favorite> {

    override fun map(model: ApiFavorite?): Favorite? {
        return model?.let { Favorite(it.id, it.contextId, it.contentType) }
    }
}
