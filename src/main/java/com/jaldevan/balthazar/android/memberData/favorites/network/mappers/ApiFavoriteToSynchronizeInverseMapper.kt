/*
 * Builds the server body for a pending favorite change from its id, contextId and contentType; the
 * change's delete flag is not part of the body, and a null input maps to null.
 */
package com.jaldevan.balthazar.android.memberData.favorites.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite

class ApiFavoriteToSynchronizeInverseMapper : Mapper<FavoriteToSynchronize, ApiFavorite> {

    override fun map(model: FavoriteToSynchronize?): ApiFavorite? {
        return model?.let {
            ApiFavorite().apply {
                id = it.id
                contextId = it.contextId
                contentType = it.contentType
            }
        }
    }
}
