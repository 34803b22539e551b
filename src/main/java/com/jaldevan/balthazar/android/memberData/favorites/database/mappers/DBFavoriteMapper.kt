/*
 * Converts a stored DBFavorite row into the Favorite model by copying id, contextId and
 * contentType.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite

class DBFavoriteMapper : Mapper<DBFavorite, Favorite> {

    override fun map(model: DBFavorite?): Favorite? {
        // A null row maps to null, so callers get no Favorite rather than one with empty fields.
        return model?.let {
            Favorite(it.id, it.contextId, it.contentType)
        }
    }
}
