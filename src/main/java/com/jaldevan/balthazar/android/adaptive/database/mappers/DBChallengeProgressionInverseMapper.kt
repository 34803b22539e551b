/*
 * Turns a stored challenge progression back into a ChallengeMemberProgression. The two progress
 * counts come from the data map, and the remaining fields are copied or parsed across.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeProgression
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

/**
 * Reads "progress" and "bestProgress" from the stored data; a missing or non-numeric value counts
 * as 0.
 */
class DBChallengeProgressionInverseMapper : Mapper<DBChallengeProgression, ChallengeMemberProgression> {
    override fun map(model: DBChallengeProgression?): ChallengeMemberProgression? {
        return model?.let {
            // as? Number accepts any numeric type, and toInt truncates. For example, data
            // {progress=3.0, bestProgress=5} gives progress 3 and bestProgress 5, hence badge 2
            // and best badge 0.
            ChallengeMemberProgression(
                (it.data?.get("progress") as? Number)?.toInt() ?: 0,
                (it.data?.get("bestProgress") as? Number)?.toInt() ?: 0
            ).apply {
                member = it.member
                contentId = it.contentId
                // An unknown or null type string goes through fromApiValue like any other, so the
                // result is whatever that lookup returns.
                type = ProgressionV2Type.fromApiValue(it.type)
                // toMutableMap copies the stored map, so edits to rawData leave the entity
                // unchanged.
                rawData = it.data?.toMutableMap()
                userUpdatedAtDate = ISO8601DateFormatter.parseISOString(it.userUpdateAt)
            }
        }
    }
}
