/*
 * Rebuilds a Trophy from a stored DBTrophy row. The columns are passed to the constructor in its
 * order, and the stored win date string is parsed back with ISO8601DateFormatter, reading what
 * DBTrophyMapper writes.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBTrophy
import com.jaldevan.balthazar.android.gamification.model.Trophy

class DBTrophyInverseMapper : Mapper<DBTrophy, Trophy> {
    override fun map(model: DBTrophy?): Trophy? {
        // A row without an id maps to null and is dropped by ListMapper.
        val id = model?.id
        if (id.isNullOrEmpty()) {
            return null
        }
        // The fromYear column is not read back, so rows from either year produce the same Trophy
        // shape. hasPendingBadge fills the slot that ApiTrophyMapper sets to false.
        return Trophy(
            id,
            model.title,
            model.shortTitle,
            model.description,
            model.iconMediaId,
            model.type,
            model.typeTitle,
            model.challengeGroup,
            model.challengeTitle,
            model.challengeId,
            model.buttonLabel,
            model.buttonDeeplink,
            model.order,
            ISO8601DateFormatter.parseISOString(model.winDate),
            model.winText,
            model.progress,
            model.threshold,
            model.hasPendingBadge,
            model.appEventTrigger
        )
    }
}
