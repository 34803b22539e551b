/*
 * Turns a ProgressionV2 into a DBChallengeProgression, converting the type to its API string and
 * the update date to an ISO 8601 string. objectId and isSynced are not set, so they keep their
 * defaults of 0 and false.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

/**
 * Null values of the raw data are not stored.
 */
class DBChallengeProgressionMapper : Mapper<ProgressionV2, DBChallengeProgression> {
    override fun map(model: ProgressionV2?): DBChallengeProgression? {
        return model?.let {
            DBChallengeProgression().apply {
                member = it.member
                contentId = it.contentId
                type = it.type?.apiValue()
                // The !! cannot fail after the filter. For example, {progress=3, note=null} is
                // stored as {progress=3}.
                data = it.rawData?.filterValues { value -> value != null }?.mapValues { entry -> entry.value!! }
                userUpdateAt = ISO8601DateFormatter.formatDate(it.userUpdatedAtDate)
            }
        }
    }
}
