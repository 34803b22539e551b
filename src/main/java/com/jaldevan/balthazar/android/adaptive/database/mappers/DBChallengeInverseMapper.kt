/*
 * Rebuilds a domain Challenge from a stored challenge row, returning null when the row is null.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBChallengeInverseMapper : Mapper<DBChallenge, Challenge> {
    override fun map(model: DBChallenge?): Challenge? {
        return model?.run {
            // appId fills the libraryBookId slot by position, and questions keeps its empty
            // default.
            Challenge(this.id, this.appId, this.disciplineId, this.title, this.iconId)
        }
    }
}
